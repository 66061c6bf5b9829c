/*
 * Process-wide static registry of authentication settings by key; the filter registers its
 * configuration at init, a repeated key replaces the earlier entry, and an unknown key yields
 * null.
 */
package com.evleza.commons.security;

import java.util.HashMap;

public class AuthConfigMapper
{
  private static HashMap<String, AuthenticationConfig> mapper = new HashMap<String, AuthenticationConfig>();

  public static void add(String key, AuthenticationConfig value)
  {
    mapper.put(key, value);
  }

  public static AuthenticationConfig get(String key) {
    return mapper.get(key);
  }
}
