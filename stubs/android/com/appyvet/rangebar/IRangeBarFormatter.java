// Stand-in for appyvet's IRangeBarFormatter: turns a pin value into the text shown on the pin.
package com.appyvet.rangebar;

public interface IRangeBarFormatter {
    String format(String value);
}
