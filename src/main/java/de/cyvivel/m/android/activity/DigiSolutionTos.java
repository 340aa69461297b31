/*
 * Shows a terms dialog. Accept sets mAccepted and dismisses the dialog, while decline cancels it,
 * which also dismisses it. The dismiss listener opens DigiSolutionPhotos only when mAccepted is
 * true. The no-argument constructor uses EHL.appContext and sets up no layout or buttons.
 */
package de.cyvivel.m.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import de.cyvivel.m.android.EHL;
import de.cyvivel.m.android.R;

final public class DigiSolutionTos extends Dialog {

	private static final String TAG = DigiSolutionTos.class.getSimpleName();
	
	boolean mAccepted = false;
	public DigiSolutionTos() {
		super( EHL.appContext );
	}
	
	public DigiSolutionTos(Context context) {
		super(context);
		
		this.setContentView( R.layout.dlg_digisolution_tos );
		this.setTitle( R.string.digisolution_tos_title );

		TextView title = (TextView) this.findViewById(android.R.id.title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeDefault));
		
		findViewById(R.id.btn_accept).setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				mAccepted = true;
				dismiss();
			}				
		});
		
		findViewById(R.id.btn_decline).setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}				
		});
		
        setOnDismissListener( new OnDismissListener() {
        	public void onDismiss(DialogInterface dialogInterface) {
				if ( mAccepted )
				getContext().startActivity( new Intent(getContext(), DigiSolutionPhotos.class));
			}
        });
        
	}
	

}
