/*
 * Declares an empty final class that holds no members of its own.
 */
package com.obmevia.solitairegold;

public final /* synthetic */ class MainActivity$$ExternalSyntheticApiModelOutline0 {
}
