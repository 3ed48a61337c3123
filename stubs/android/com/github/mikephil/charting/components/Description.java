// Stand-in for MPAndroidChart's Description: the app only passes null (no caption), so only the type is needed.
package com.github.mikephil.charting.components;

public class Description {
}
