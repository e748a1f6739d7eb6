/*
 * Bottom-docked dialog that offers two options: home collection versus booking diagnostics, or,
 * with buyMedicine set, home delivery versus walk-in. Tapping either tile records a code in
 * selectedOption, restyles both tiles and then clicks the hidden continue button in code, so one
 * tap both picks and confirms. Continue closes the dialog and passes the code to the listener
 * given to the Factory.
 */
package com.dranetor.consumer.advise.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BookOrderOptionDialog extends BaseFragment {
   public static final BookOrderOptionDialog.Factory factory = new BookOrderOptionDialog.Factory((DefaultConstructorMarker)null);
   private ResultCallback<Integer> listener;
   private boolean buyMedicine;
   public Map<Integer, View> viewCache = new LinkedHashMap<>();
   /**
    * -1 means nothing has been picked. The collect-home or delivery tile sets 1 and the
    * diagnostics or walk-in tile sets 0, and both do so before continue is clicked, so the
    * listener normally gets 0 or 1.
    */
   private int selectedOption = -1;

   /**
    * Gives the chosen tile the green-border background and the other one the blue background.
    */
   private static final void onCollectHomeClicked(BookOrderOptionDialog dialog, TextView textViewCollectHome, TextView textViewBookDiagnostics, Button buttonContinue, View it) {
      dialog.selectedOption = 1;
      textViewCollectHome.setBackgroundResource(R.drawable.background_border_green_body_white);
      textViewBookDiagnostics.setBackgroundResource(R.drawable.background_blue);
      int padding = (int)dialog.getResources().getDimension(R.dimen.content_top_margin_vertical);
      // Padding is set again on both tiles after the backgrounds change, because setting a
      // background can swap a view's padding for the drawable's own.
      textViewBookDiagnostics.setPaddingRelative(padding, padding, padding, padding);
      textViewCollectHome.setPaddingRelative(padding, padding, padding, padding);
      // performClick runs onContinueClicked at once, on this thread, even though the button is
      // GONE.
      buttonContinue.performClick();
   }

   private static final void onBookDiagnosticsClicked(BookOrderOptionDialog dialog, TextView textViewCollectHome, TextView textViewBookDiagnostics, Button buttonContinue, View it) {
      dialog.selectedOption = 0;
      textViewCollectHome.setBackgroundResource(R.drawable.background_blue);
      textViewBookDiagnostics.setBackgroundResource(R.drawable.background_border_green_body_white);
      int padding = (int)dialog.getResources().getDimension(R.dimen.content_top_margin_vertical);
      textViewBookDiagnostics.setPaddingRelative(padding, padding, padding, padding);
      textViewCollectHome.setPaddingRelative(padding, padding, padding, padding);
      buttonContinue.performClick();
   }

   /**
    * The dialog is closed first and the result sent after; with a null listener the tap only
    * closes the dialog.
    */
   private static final void onContinueClicked(BookOrderOptionDialog dialog, View it) {
      dialog.dismissOrPop();
      ResultCallback<Integer> callback = dialog.listener;
      if (callback != null) {
         callback.onResult(dialog.selectedOption);
      }

   }

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         // Window setup as in the consultation dialog: no title, bottom gravity, full width and
         // wrap height. Here the window content is layout_advice_to_consultation, while the view
         // returned comes from fragment_book_advice_order_option.
         dialog.requestWindowFeature(1);
         Window window = dialog.getWindow();
         if (window != null) {
            window.setContentView(R.layout.layout_advice_to_consultation);
            window.setGravity(80);
            window.setLayout(-1, -2);
         }
      }

      View view = inflater.inflate(R.layout.fragment_book_advice_order_option, container, false);
      TextView textViewCollectHome = view.findViewById(com.dranetor.consumer.R.id.textview_collect_home);
      TextView textViewBookDiagnostics = view.findViewById(com.dranetor.consumer.R.id.textview_book_diagnostics);
      final Button buttonContinue = view.findViewById(com.dranetor.consumer.R.id.button_continue);
      // The continue button starts hidden. It is only triggered programmatically by the option
      // taps.
      UIExtensionsKt.setViewVisibility(buttonContinue, View.GONE);
      // Only labels and top icons change; the codes stay the same, so 1 then means home delivery
      // and 0 means walk-in.
      if (buyMedicine) {
         ((TextView)view.findViewById(com.dranetor.consumer.R.id.textView_header)).setText(this.getResources().getString(R.string.lbl_buy_medicine));
         ((TextView)view.findViewById(com.dranetor.consumer.R.id.textView_subTitle)).setText(this.getResources().getString(R.string.lbl_buy_medicine_option));
         textViewCollectHome.setText(this.getResources().getString(R.string.lbl_pharmacy_home_delivery));
         textViewBookDiagnostics.setText(this.getResources().getString(R.string.lbl_walkin));
         textViewCollectHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_medicine_delivery_45, 0, 0);
         textViewBookDiagnostics.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_buy_medicine_45, 0, 0);
      }

      // The click handlers capture these local views, so each handler restyles the tiles of the
      // view it was created for.
      textViewCollectHome.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View clicked) {
            onCollectHomeClicked(BookOrderOptionDialog.this, textViewCollectHome, textViewBookDiagnostics, buttonContinue, clicked);
         }
      });
      textViewBookDiagnostics.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View clicked) {
            onBookDiagnosticsClicked(BookOrderOptionDialog.this, textViewCollectHome, textViewBookDiagnostics, buttonContinue, clicked);
         }
      });
      buttonContinue.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            onContinueClicked(BookOrderOptionDialog.this, it);
         }
      });
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Bit 1 of mask makes buyMedicine default to false; the listener is passed through
       * unchanged, null included.
       */
      public static BookOrderOptionDialog create$default(BookOrderOptionDialog.Factory factory, boolean buyMedicine, ResultCallback listener, int mask, Object marker) {
         if ((mask & 1) != 0) {
            buyMedicine = false;
         }

         return factory.create(buyMedicine, listener);
      }

      /**
       * Both fields are set directly on the new instance, before it is shown.
       */
      public final BookOrderOptionDialog create(boolean buyMedicine, ResultCallback<Integer> listener) {
         BookOrderOptionDialog dialog = new BookOrderOptionDialog();
         dialog.listener = listener;
         dialog.buyMedicine = buyMedicine;
         return dialog;
      }
   }
}
