/*
 * Declares an empty final class with no members and no behaviour.
 */
package ru.bellevio.android.lib;

public final class EmptyHolder {

}
