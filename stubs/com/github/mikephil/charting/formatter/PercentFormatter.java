// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.PercentFormatter: marks values to be shown as percentages.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
