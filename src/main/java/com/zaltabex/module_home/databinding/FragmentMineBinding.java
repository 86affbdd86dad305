/*
 * Binds the views of the fragment_mine layout into typed fields. The inflate methods build the
 * view tree from the layout and hand it to bind, which finds each required child by ID and passes
 * them all to the private constructor. The root must be a LinearLayout, because bind casts it. If
 * any of the twelve child IDs cannot be found, bind throws and builds no binding, so a caller gets
 * either every field filled or nothing.
 */
package com.zaltabex.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltabex.module_home.R;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout to
   * satisfy ViewBinding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView head;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView img3;

  @NonNull
  public final ImageView img4;

  @NonNull
  public final ImageView img5;

  @NonNull
  public final RelativeLayout relaGywm;

  @NonNull
  public final RelativeLayout relaLxkf;

  @NonNull
  public final RelativeLayout relaQlhc;

  @NonNull
  public final RelativeLayout relaTkxy;

  @NonNull
  public final RelativeLayout relaYjfk;

  @NonNull
  public final TextView text;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field is non-null as
   * its annotation states.
   */
  private FragmentMineBinding(@NonNull LinearLayout rootView, @NonNull ImageView head,
      @NonNull ImageView img1, @NonNull ImageView img2, @NonNull ImageView img3,
      @NonNull ImageView img4, @NonNull ImageView img5, @NonNull RelativeLayout relaGywm,
      @NonNull RelativeLayout relaLxkf, @NonNull RelativeLayout relaQlhc,
      @NonNull RelativeLayout relaTkxy, @NonNull RelativeLayout relaYjfk, @NonNull TextView text) {
    this.rootView = rootView;
    this.head = head;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.img5 = img5;
    this.relaGywm = relaGywm;
    this.relaLxkf = relaLxkf;
    this.relaQlhc = relaQlhc;
    this.relaTkxy = relaTkxy;
    this.relaYjfk = relaYjfk;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not resolved against any container, and the
    // caller attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and then added by hand, so attachToParent true needs
    // a non-null parent or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before its lookup, so when a lookup returns null and breaks
    // out of this block, id still names the missing view. Lookups run in field order and stop at
    // the first gap.
    missingId: {
      id = R.id.head;
      ImageView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.img3;
      ImageView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = R.id.img4;
      ImageView img4 = ViewBindings.findChildViewById(rootView, id);
      if (img4 == null) {
        break missingId;
      }

      id = R.id.img5;
      ImageView img5 = ViewBindings.findChildViewById(rootView, id);
      if (img5 == null) {
        break missingId;
      }

      id = R.id.rela_gywm;
      RelativeLayout relaGywm = ViewBindings.findChildViewById(rootView, id);
      if (relaGywm == null) {
        break missingId;
      }

      id = R.id.rela_lxkf;
      RelativeLayout relaLxkf = ViewBindings.findChildViewById(rootView, id);
      if (relaLxkf == null) {
        break missingId;
      }

      id = R.id.rela_qlhc;
      RelativeLayout relaQlhc = ViewBindings.findChildViewById(rootView, id);
      if (relaQlhc == null) {
        break missingId;
      }

      id = R.id.rela_tkxy;
      RelativeLayout relaTkxy = ViewBindings.findChildViewById(rootView, id);
      if (relaTkxy == null) {
        break missingId;
      }

      id = R.id.rela_yjfk;
      RelativeLayout relaYjfk = ViewBindings.findChildViewById(rootView, id);
      if (relaYjfk == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; the cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new FragmentMineBinding((LinearLayout) rootView, head, img1, img2, img3, img4, img5,
          relaGywm, relaLxkf, relaQlhc, relaTkxy, relaYjfk, text);
    }
    // For example, if head, img1 and img2 are found but img3 is not, id holds R.id.img3, and the
    // message ends with its full resource name in package:id/img3 form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
