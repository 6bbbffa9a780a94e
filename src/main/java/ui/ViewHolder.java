/*
 * Groups one number row's id, edit field, two buttons and contact name.
 */
package ui;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class ViewHolder
{
    int id;
    EditText editNumber;
    Button btnDelete;
    Button btnAddress;
    TextView tvContactName;
}
