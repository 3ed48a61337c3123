// Stand-in for MPAndroidChart's ChartAnimator: the app only hands it to the renderer; this chart does not animate.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
