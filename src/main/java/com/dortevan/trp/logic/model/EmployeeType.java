package com.dortevan.trp.logic.model;

/**
 * Position types of a company's people, as the server names them in Position.Type.
 */
public enum EmployeeType {
    BOARD_OF_DIRECTORS("Board of Directors"),
    MANAGEMENT("Management");

    private final String name;

    EmployeeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
