// Stand-in for FancyShowCaseView (not served).
package me.toptas.fancyshowcase;

public enum FocusShape { CIRCLE, ROUNDED_RECTANGLE }
