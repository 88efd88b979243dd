/*
 * Shows a one-message alert in a custom layout with a transparent background, with an OK and a
 * Cancel button that are each optional and call the given listener before dismissing.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class UniAlertDialog
{
    private Activity mContext;
    
    public UniAlertDialog(Activity context) {
    	mContext = context;
	}
    
    public void alert(String message
    		, String pBtnOkString
    		, String pBtnCancelString
    		, DialogInterface.OnClickListener ok_listener
    		, DialogInterface.OnClickListener cancel_listener
    		, boolean dismissOnClick
    		) {
    	// An empty or null message shows nothing.
    	if( TextUtils.isEmpty(message))
        {
        	return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // dismissOnClick is passed to setCancelable, so it decides whether back presses and
        // outside touches close the dialog.
        builder.setCancelable(dismissOnClick);
        final AlertDialog alert = builder.create();
        // The dialog is shown before its content view is replaced. A BadTokenException, raised
        // when the activity window can't host a dialog, ends the call silently.
        try{
        	alert.show();
        }catch(WindowManager.BadTokenException e)
        {
        	return;
        }catch(Exception e)
        {
        	e.printStackTrace();
        	return;
        }

    	alert.setContentView(com.titan.cda.gb.R.layout.ntunisdk_scanner_dialog);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.getWindow().setGravity(Gravity.CENTER);

        TextView msg = alert.findViewById(com.titan.cda.gb.R.id.ntunisdk_scanner_alert_message);
        msg.setText(message);

        final View pSep = alert.findViewById(com.titan.cda.gb.R.id.ntunisdk_scanner_alert_sep);

        final TextView pBtnOk = alert.findViewById(com.titan.cda.gb.R.id.ntunisdk_scanner_alert_btn_positive);
        // A null label hides the button together with the separator; with both labels null, only
        // the message is left.
        if(pBtnOkString != null){
            pBtnOk.setText(pBtnOkString);
            pBtnOk.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(ok_listener!=null){
						ok_listener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
					}
					alert.dismiss();
				}
            });
            pBtnOk.setVisibility(View.VISIBLE);
        }else{
            pSep.setVisibility(View.GONE);
            pBtnOk.setVisibility(View.GONE);
        }

        final TextView pBtnCancel = alert.findViewById(com.titan.cda.gb.R.id.ntunisdk_scanner_alert_btn_negative);
        if(pBtnCancelString != null){
        	pBtnCancel.setText(pBtnCancelString);
                pBtnCancel.setOnClickListener(new View.OnClickListener(){
        				@Override
        				public void onClick(View v) {
        					if(cancel_listener!=null){
        						cancel_listener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
        					}
        					alert.dismiss();
        					pBtnCancel.setVisibility(View.VISIBLE);
        				}
                    });
        }else{
            pSep.setVisibility(View.GONE);
            pBtnCancel.setVisibility(View.GONE);
        }
    }
}
