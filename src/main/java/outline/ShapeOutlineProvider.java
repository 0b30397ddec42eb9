/*
 * Supplies a ShapeableImageView's outline from its shape appearance model, so the view's outline
 * follows its shape. It leaves the outline untouched when the view has no shape model.
 */
package outline;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

import e4.MaterialShapeDrawable;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
	
	public final ShapeableImageView view;
	public final Rect clipRect = new Rect();
	
	public ShapeOutlineProvider(final ShapeableImageView view) {
		this.view = view;
	}
	
	@Override
	public final void getOutline(View view, Outline outline) {
		if (this.view.shapeAppearanceModel == null) {
			return;
		}
		
		if (this.view.shadowDrawable == null) {
			// The drawable is created once and cached on the view for later outline calls.
			this.view.shadowDrawable = new MaterialShapeDrawable(this.view.shapeAppearanceModel);
		}
		
		// The view's float destination bounds are rounded to integers because drawable bounds take
		// a Rect.
		this.view.destination.round(this.clipRect);
		this.view.shadowDrawable.setBounds(this.clipRect);
		this.view.shadowDrawable.getOutline(outline);
	}
}
