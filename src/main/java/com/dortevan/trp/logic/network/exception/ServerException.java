package com.dortevan.trp.logic.network.exception;

import com.dortevan.trp.logic.model.TrpResponse;

/**
 * A reply in which the server reports a fault. Unchecked, like IncorrectHostException.
 */
public class ServerException extends RuntimeException {

    private final TrpResponse response;

    public ServerException(TrpResponse response) {
        super(response.getErrorMessage());
        this.response = response;
    }

    public TrpResponse getResponse() {
        return response;
    }
}
