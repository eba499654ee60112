/*
 * Wraps the inflated main settings layout and gives callers its alert text, address and port
 * fields, two check boxes and button as final fields. `inflate` builds the view tree detached from
 * any parent, then the private constructor casts the root to `LinearLayout` and looks up each id
 * against it once, so later access costs no further searches.
 */
package com.elletro.display.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.elletro.display.R;

/** View binding of res/layout/activity_main.xml, written as the build's view binding would generate it. */
public final class ActivityMainBinding {
  private final LinearLayout rootView;
  public final TextView txvAlerta;
  public final EditText edtAddress;
  public final EditText edtPort;
  public final CheckBox chkAutoStart;
  public final CheckBox chkBrowser;
  public final Button button;

  private ActivityMainBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // `findViewById` returns null for an id absent from this layout, so a field can be null if the
    // layout and ids drift apart.
    txvAlerta = rootView.findViewById(R.id.txvAlerta);
    edtAddress = rootView.findViewById(R.id.edtAddress);
    edtPort = rootView.findViewById(R.id.edtPort);
    chkAutoStart = rootView.findViewById(R.id.chkAutoStart);
    chkBrowser = rootView.findViewById(R.id.chkBrowser);
    button = rootView.findViewById(R.id.button);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    // A null parent with `false` leaves the root unattached; the caller must attach `getRoot()`
    // itself, for example through `setContentView`.
    View root = inflater.inflate(R.layout.activity_main, null, false);
    return new ActivityMainBinding((LinearLayout) root);
  }
}
