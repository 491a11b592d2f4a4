/*
 * Checks that Gson maps the server's hyphenated JSON keys onto the Permissions getters, and that a
 * key absent from the JSON, here the risk register one, leaves its value null rather than "0".
 */
package net.sollero.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class PermissionsTest {

    @Test
    public void parsesTheServersHyphenatedKeys() {
        Permissions permissions = new Gson().fromJson(
                "{\"add-files\":\"1\",\"add-taskLists\":\"0\",\"can-be-assigned-to-tasks-and-milestones\":\"1\"}",
                Permissions.class);
        assertEquals("1", permissions.getAddFiles());
        assertEquals("0", permissions.getAddTaskLists());
        assertEquals("1", permissions.getCanBeAssignedToTasksAndMilestones());
        assertNull(permissions.getViewRiskRegister());
    }
}
