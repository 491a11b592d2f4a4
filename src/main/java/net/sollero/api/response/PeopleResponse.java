/*
 * Gson target for a people reply; a missing people key leaves the empty list, not null.
 */
package net.sollero.api.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import net.sollero.api.model.Person;

public class PeopleResponse {
  @Expose
  private List<Person> people = new ArrayList<Person>();

  /**
   * @return The people
   */
  public List<Person> getPeople() {
    return people;
  }
}
