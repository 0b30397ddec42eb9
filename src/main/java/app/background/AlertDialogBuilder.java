/*
 * Holds one untyped data object and one int whose meaning depends on which constructor was used,
 * so each method works only on an instance built for it. When data is a DialogParams built from a
 * Context, create copies the title, icon, message, buttons, list and listeners into a new
 * ThemedAlertDialog's controller, and show2 builds one and shows it. With the no-argument
 * constructor, data is a ten-slot int array and the int is a bitmask of the slots putValue has
 * filled, which getLimit reads back. As a ViewCommand, onClick casts data to a BottomSheetBehavior
 * and moves it to the state held in the int.
 */
package app.background;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import accessibility.ViewCommand;
import entries.Entry;

public class AlertDialogBuilder implements ViewCommand {
    /**
     * Its runtime type must match the cast in whichever method is called, or that method throws
     * ClassCastException.
     */
    public final Object data;
    /**
     * Depending on the constructor, this is a theme id, a bitmask of filled slots, a bottom-sheet
     * state, or a fixed 0 or 1.
     */
    public int themeResId;

    public AlertDialogBuilder(Object obj, int i) {
        this.data = obj;
        this.themeResId = i;
    }

    public AlertDialogBuilder() {
        // The bitmask starts at 0, so getLimit returns 65535 until slot 7 is stored.
        this.data = new int[10];
    }

    public AlertDialogBuilder(LocalDatabase_Impl localDatabase_Impl) {
        this.themeResId = 1;
        this.data = localDatabase_Impl;
    }

    public AlertDialogBuilder(ArrayList arrayList) {
        this.themeResId = 0;
        this.data = arrayList;
    }


    public AlertDialogBuilder(Context context) {
        this(context, ThemedAlertDialog.resolveDialogTheme(context, 0));
    }

    public AlertDialogBuilder(Context context, int i) {
        // The wrapper gets the resolved theme, but themeResId keeps the raw argument, which create
        // passes again to ThemedAlertDialog.
        this.data = new DialogParams(new ContextThemeWrapper(context, ThemedAlertDialog.resolveDialogTheme(context, i)));
        this.themeResId = i;
    }

    public AlertDialogBuilder(int i, Entry[] items) {
        this.themeResId = i;
        this.data = items;
    }

    public ThemedAlertDialog create() {
        DialogParams params = (DialogParams) this.data;
        ThemedAlertDialog dialog = new ThemedAlertDialog(params.context, this.themeResId);
        View view = params.customTitleView;
        DialogController controller = dialog.alert;
        // When a custom title view is set, the title text and icon are skipped entirely.
        if (view != null) {
            controller.customTitleView = view;
        } else {
            CharSequence charSequence = params.title;
            if (charSequence != null) {
                controller.title = charSequence;
                TextView textView = controller.titleView;
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = params.icon;
            if (drawable != null) {
                controller.icon = drawable;
                controller.iconId = 0;
                // If the views are not bound yet, only the controller fields are set.
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    imageView.setVisibility(0);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        CharSequence charSequence2 = params.message;
        if (charSequence2 != null) {
            controller.message = charSequence2;
            TextView textView2 = controller.messageView;
            if (textView2 != null) {
                textView2.setText(charSequence2);
            }
        }
        CharSequence charSequence3 = params.positiveButtonText;
        if (charSequence3 != null) {
            // The ids -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
            // BUTTON_NEUTRAL.
            controller.setButton(-1, charSequence3, params.positiveButtonListener);
        }
        CharSequence charSequence4 = params.negativeButtonText;
        if (charSequence4 != null) {
            controller.setButton(-2, charSequence4, params.negativeButtonListener);
        }
        CharSequence charSequence5 = params.neutralButtonText;
        if (charSequence5 != null) {
            controller.setButton(-3, charSequence5, params.neutralButtonListener);
        }
        // A list is built when items or an adapter is present, and a supplied adapter is used
        // instead of wrapping the items.
        if (params.items != null || params.adapter != null) {
            AlertController$RecycleListView listView = (AlertController$RecycleListView) params.inflater.inflate(controller.listLayout, null);
            int i = params.isSingleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
            ListAdapter listAdapter = params.adapter;
            if (listAdapter == null) {
                listAdapter = new ListItemAdapter(params.context, i, params.items);
            }
            controller.adapter = listAdapter;
            controller.checkedItem = params.checkedItem;
            if (params.onClickListener != null) {
                listView.setOnItemClickListener(new ListItemClickListener(0, params, controller));
            }
            if (params.isSingleChoice) {
                // 1 is ListView.CHOICE_MODE_SINGLE, so one row can stay checked.
                listView.setChoiceMode(1);
            }
            controller.listView = listView;
        }
        View view2 = params.view;
        if (view2 != null) {
            controller.view = view2;
            controller.viewLayoutResId = 0;
            controller.viewSpacingSpecified = false;
        }
        dialog.setCancelable(params.cancelable);
        // Only a cancelable dialog is also cancelled by touching outside it; otherwise the
        // outside-touch setting is left as it was.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(params.onCancelListener);
        dialog.setOnDismissListener(params.onDismissListener);
        DialogInterface.OnKeyListener onKeyListener = params.onKeyListener;
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        return dialog;
    }

    // Returns the value stored at index 7 if its bit is set, otherwise 65535.
    public final int getLimit() {
        // Bit 7 is 128. For example, after putValue(7, 1000) the mask has 128 set and this returns
        // 1000.
        return (this.themeResId & 128) != 0 ? ((int[]) this.data)[7] : 65535;
    }

    @Override
    public final boolean onClick(View view) {
        ((BottomSheetBehavior) this.data).setState(this.themeResId);
        return true;
    }

    // Stores the value and marks its index as set in the bitmask.
    public final void putValue(int id, int value) {
        // Ids outside the array are ignored silently, so with the ten-slot array only 0 to 9 are
        // stored.
        if (id < 0 || id >= ((int[]) this.data).length) {
            return;
        }
        this.themeResId = (1 << id) | this.themeResId;
        ((int[]) this.data)[id] = value;
    }

    public final void show2() {
        // Each call builds a new dialog from the current params.
        create().show();
    }
}
