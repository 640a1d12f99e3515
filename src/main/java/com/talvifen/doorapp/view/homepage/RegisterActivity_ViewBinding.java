/*
 * Connects RegisterActivity to its layout. The constructor finds the two input fields, the
 * checkbox and the two buttons and stores them in the activity's fields, and it sends taps on the
 * buttons and the protocol link to RegisterActivity.onClick. unbind clears the fields and the
 * listeners, and a second call throws.
 */
package com.talvifen.doorapp.view.homepage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.doorapp.R;

/**
 * Keeps each clickable view in its own field, so unbind can remove the listener it attached.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;
  private View btnGetSecurityCodeView;
  private View btnSubmitView;
  private View tvProtocolView;

  /**
   * The decor view is the search root, so the ids must be inside the activity's window content.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong type fails at once with the
   * field named in the message.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", EditText.class);
    target.etSecurityCode = Utils.findRequiredViewAsType(source, R.id.etSecurityCode, "field 'etSecurityCode'", EditText.class);
    target.ckProtocol = Utils.findRequiredViewAsType(source, R.id.ckProtocol, "field 'ckProtocol'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btnGetSecurityCode, "field 'btnGetSecurityCode' and method 'onClick'");
    target.btnGetSecurityCode = Utils.castView(view, R.id.btnGetSecurityCode, "field 'btnGetSecurityCode'", TextView.class);
    btnGetSecurityCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    // Submit taps go to the same onClick as the code button, and onClick tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvProtocol has no field in the activity; it is looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.tvProtocol, "method 'onClick'");
    tvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the target first makes a repeated unbind fail the null check instead of clearing
   * twice.
   */
  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etSecurityCode = null;
    target.ckProtocol = null;
    target.btnGetSecurityCode = null;
    target.btnSubmit = null;

    // Removing the listeners stops the views from holding the activity through the listener
    // objects after unbinding.
    btnGetSecurityCodeView.setOnClickListener(null);
    btnGetSecurityCodeView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
  }
}
