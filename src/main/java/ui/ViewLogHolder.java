/*
 * Groups one row's id with its date, from, to and body views.
 */
package ui;

import android.widget.TextView;

class ViewLogHolder
{
    int id;
    TextView tvDate;
    TextView tvFrom;
    TextView tvTo;
    TextView tvBody;
}
