/*
 * Callback interface taking a position and an option string.
 */
package com.application.ui.actiondetail;

public interface OptionSelectionListener
{
    void onOptionSelected(int position, String option);
}
