/*
 * Gson target for the authentication reply. Field names match the JSON keys exactly, including the
 * upper-case STATUS.
 */
package net.sollero.api.response;

import com.google.gson.annotations.Expose;

import net.sollero.api.model.Account;

public class AuthenticateResponse {
  @Expose
  private Account account;
  @Expose
  private String STATUS;

  /**
   * @return The account
   */
  public Account getAccount() {
    return account;
  }

  /**
   * @return The STATUS
   */
  public String getSTATUS() {
    return STATUS;
  }
}
