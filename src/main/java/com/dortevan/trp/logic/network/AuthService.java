/*
 * Callback with a single boolean method, handed to NetworkCommon through setAuthService.
 */
package com.dortevan.trp.logic.network;

public interface AuthService {

    boolean requestPragma();

}
