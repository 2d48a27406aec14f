/*
 * Declares an empty public class with no fields or methods.
 */
package com.valnonor.labs.secretbook.reminder;

public class ReminderDialogHelper {

}
