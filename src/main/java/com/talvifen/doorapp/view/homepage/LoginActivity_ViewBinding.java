/*
 * Connects LoginActivity to the views in its layout, so that the activity's fields hold the views
 * and taps reach its onClick method. The constructor looks up each view by id, checks its type and
 * stores it in a field of the target. Six of the views also get a click listener. unbind later
 * clears those fields and removes the listeners, and it may be called only once.
 */
package com.talvifen.doorapp.view.homepage;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.doorapp.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Holds the target activity and each clickable view, so that unbind can detach exactly the
 * listeners the constructor attached.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;
  /**
   * Kept only so unbind can remove the listener; the activity reads the view through its own
   * btnLogin field.
   */
  private View btnLoginView;
  private View advertisementImageView;
  private View timeCountTextView;
  private View tvRegisterView;
  private View tvForgetPasswordView;
  private View btnLoginWXView;

  /**
   * Uses the window's decor view as the root for the lookups, so every id below must be somewhere
   * in the activity's content.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Required lookups fail with an exception naming the field or method when an id is missing, so a
   * layout change shows up here and not as a later null. Each setOnClickListener overwrites
   * whatever listener the view had before.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    // The same view serves as a field and as a click source, so it is found once, cast for the
    // field and then kept for the listener.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", TextView.class);
    btnLoginView = view;
    // Every listener forwards to the same target.onClick, which must tell the views apart by id;
    // the debouncing base class filters rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loginFrame = Utils.findRequiredViewAsType(source, R.id.loginFrame, "field 'loginFrame'", RelativeLayout.class);
    target.welcomeView = Utils.findRequiredView(source, R.id.welcomeView, "field 'welcomeView'");
    target.mAdvertisementView = Utils.findRequiredView(source, R.id.advertisementView, "field 'mAdvertisementView'");
    view = Utils.findRequiredView(source, R.id.advertisementImage, "field 'mAdvertisementImage' and method 'onClick'");
    target.mAdvertisementImage = Utils.castView(view, R.id.advertisementImage, "field 'mAdvertisementImage'", ImageView.class);
    advertisementImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timeCountText, "field 'mTimeCountText' and method 'onClick'");
    target.mTimeCountText = Utils.castView(view, R.id.timeCountText, "field 'mTimeCountText'", TextView.class);
    timeCountTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.guidePage = Utils.findRequiredViewAsType(source, R.id.guide_page, "field 'guidePage'", RelativeLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    // tvRegister, tvForgetPassword and btnLoginWX have no field in the activity, only a listener,
    // so the local field is their sole reference.
    view = Utils.findRequiredView(source, R.id.tvRegister, "method 'onClick'");
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "method 'onClick'");
    tvForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLoginWX, "method 'onClick'");
    btnLoginWXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the target reference first, so a second call hits the null check and throws instead of
   * clearing again.
   */
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eleven fields set in the constructor are cleared, so the activity holds no view after
    // unbinding.
    target.etUserName = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.loginFrame = null;
    target.welcomeView = null;
    target.mAdvertisementView = null;
    target.mAdvertisementImage = null;
    target.mTimeCountText = null;
    target.viewpager = null;
    target.guidePage = null;
    target.indicator = null;

    // Removing each listener drops the anonymous class's reference to the target, so the views
    // stop routing taps to an unbound activity.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    advertisementImageView.setOnClickListener(null);
    advertisementImageView = null;
    timeCountTextView.setOnClickListener(null);
    timeCountTextView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
    btnLoginWXView.setOnClickListener(null);
    btnLoginWXView = null;
  }
}
