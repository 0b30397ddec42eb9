/*
 * Shows a map image inside a frame layout. The frame inflates a child layout, binds four of its
 * views and gives them their state: the image, a text label, a progress indicator and the overlay
 * holding them. In night mode the constructor puts a colour filter on the image that rotates hue,
 * lowers saturation, shifts brightness and inverts the colours. setState turns a MapState into one
 * of three label states, decoding the image bytes when the load succeeded. onMeasure caps the
 * height and works out a 720-wide map size from the aspect ratio, and reports changes to the
 * registered listener's host config.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import widgets.ClickForwarder;
import widgets.MapLabelType;
import widgets.MinHeightAction;
import widgets.OnMapSizeUpdatedListener;

import dialogs.DialogCallback;

import bindings.MapImageBinding;

import views.ViewUtils;

import lookup.ViewFinder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import mapdata.MapState;

import utils.AppUtils;

public final class MapImageView extends FrameLayout {

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Last map size reported; the width is always 720 and the height follows the view's aspect
     * ratio.
     */
    public final Point mapSize = new Point(720, 360);
    public final MapImageBinding binding;
    public OnMapSizeUpdatedListener mapSizeListener;
    /**
     * Cap on the view's height, 120 dp in pixels.
     */
    public final int maxHeightPx;

    public MapImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        maxHeightPx = AppUtils.dpToPx(context, 120);

        View source = LayoutInflater.from(context).inflate(
                2131558475,
                this,
                false
        );
        addView(source);

        // Id reported when a required child view is missing
        int missingId = 2131362240;
        // Each lookup first records the id it is about to look for. The first view that is not
        // found then decides which resource name goes into the exception below.
        TextView label = (TextView) ViewFinder.findChildView(source, 2131362240);
        if (label != null) {
            missingId = 2131362241;
            LinearLayout overlay = (LinearLayout) ViewFinder.findChildView(source, 2131362241);
            if (overlay != null) {
                missingId = 2131362242;
                CircularProgressIndicator progress = (CircularProgressIndicator) ViewFinder.findChildView(source, 2131362242);
                if (progress != null) {
                    missingId = 2131362243;
                    ImageView image = (ImageView) ViewFinder.findChildView(source, 2131362243);
                    if (image != null) {
                        // The inflated root is bound as the root, so clicks are set on it.
                        ConstraintLayout root = (ConstraintLayout) source;
                        binding = new MapImageBinding(label, overlay, progress, image, root, 4);

                        if (!isInEditMode()) { // FOR PREVIEW WITHIN STUDIO

                            int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                            if ( Configuration.UI_MODE_NIGHT_YES == currentNightMode ) {
                                // FOR MAP RENDERING
                                float hueAngle = Math.min(180.0f, Math.max(-180f, 220f));
                                float hueRadians = hueAngle / 180.0f * (float) Math.PI;

                                float s = 0.4f;

                                ColorMatrix cm = new ColorMatrix();

                                // With a luminance-weighted hue rotation, each output channel
                                // mixes all three inputs. postConcat applies each later matrix
                                // after the ones before it.
                                if (hueRadians != 0) {
                                    float cosVal = (float) Math.cos(hueRadians);
                                    float sinVal = (float) Math.sin(hueRadians);
                                    float lumR = 0.213f;
                                    float lumG = 0.715f;
                                    float lumB = 0.072f;
                                    float[] mat = new float[]{
                                            lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                                            lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                                            lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                                            0f, 0f, 0f, 1f, 0f,
                                            0f, 0f, 0f, 0f, 1f
                                    };
                                    cm.postConcat(new ColorMatrix(mat));
                                }

                                ColorMatrix cmb = new ColorMatrix();
                                // Keeps 40% of the colour saturation.
                                cmb.setSaturation(s);

                                cm.postConcat(cmb);

                                // Lowers each colour channel by 10 before the inversion below.
                                float darkness = -10f;

                                cmb = new ColorMatrix(new float[]{
                                        1f, 0f, 0f, 0f, darkness,
                                        0f, 1f, 0f, 0f, darkness,
                                        0f, 0f, 1f, 0f, darkness,
                                        0f, 0f, 0f, 1f, 0f,
                                        0f, 0f, 0f, 0f, 1f
                                });

                                cm.postConcat(cmb);

                                // Each channel becomes 255 minus its value. With the offset above,
                                // an input of 100 becomes 90 and then 165.
                                float invert = 255f;
                                cmb = new ColorMatrix(new float[]{
                                        -1f, 0f, 0f, 0f, invert,
                                        0f, -1f, 0f, 0f, invert,
                                        0f, 0f, -1f, 0f, invert,
                                        0f, 0f, 0f, 1f, 0f
                                });

                                cm.postConcat(cmb);

                                ((ImageView) binding.image).setColorFilter(new ColorMatrixColorFilter(cm));
                            } else {
                                // FOR MAP RENDERING
                                ((ImageView) binding.image).clearColorFilter();
                            }

                        }

                        // Starts in the not-found label state until a real state arrives.
                        setState(null);
                        return;
                    }
                }
            }
        }
        // Reached when any required child is missing; the message names that child's resource.
        String resourceName = source.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void setLabelType(MapLabelType type) {
        // Chooses by ordinal. 0 and 1 both show the placeholder image with the overlay visible; 0
        // shows the progress indicator and 1 hides it, each with its own text. 2 only hides the
        // overlay and leaves the image to the caller.
        switch (type.ordinal()) {
            case 0:
                ((ImageView) binding.image).setImageResource(
                        2131254520
                );
                ((ImageView) binding.image).setScaleType(
                        ImageView.ScaleType.CENTER_CROP
                );

                ((CircularProgressIndicator) binding.progress).setVisibility(View.VISIBLE);
                ((TextView) binding.label).setText(
                        2132017565
                );
                ((LinearLayout) binding.overlay).setVisibility(View.VISIBLE);
                break;
            case 1:
                ((ImageView) binding.image).setImageResource(
                        2131254520
                );
                ((ImageView) binding.image).setScaleType(
                        ImageView.ScaleType.CENTER_CROP
                );

                ((CircularProgressIndicator) binding.progress).setVisibility(View.GONE);
                ((TextView) binding.label).setText(
                        2132017566
                );
                ((LinearLayout) binding.overlay).setVisibility(View.VISIBLE);
                break;
            case 2:
                ((LinearLayout) binding.overlay).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keeps the parent's measured width and caps the height at maxHeightPx.
        int h, w = getMeasuredWidth();

        h = Math.min(getMeasuredHeight(), maxHeightPx);

        // The map height is scaled to the view's aspect ratio against a width of 720, and capped
        // at 720. Width 1080 and height 360 give 240.
        int dY_refine = Math.min(720, (int) ((float) (h * 720) / w));

        // The image's minimum height is set to the capped height.
        ViewUtils.apply(
                (ImageView) binding.image,
                new MinHeightAction(h, 0)
        );

        // NEW SIZE
        if (mapSize.x != 720 || mapSize.y != dY_refine) {
            mapSize.set(720, dY_refine);

            OnMapSizeUpdatedListener listener = mapSizeListener;
            // The listener is treated as a DialogCallback, and its host's map config takes the new
            // size.
            if (listener != null) {
                ((DialogCallback) listener).host.mapConfig.mapSize.set(mapSize.x, mapSize.y);
            }
        }

        setMeasuredDimension(
                w,
                h
        );
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks are handled on the inflated root and sent on through a forwarder that also
        // carries this view. A null listener clears it.
        if (l == null) {
            ((ConstraintLayout) binding.root).setOnClickListener(null);
        } else {
            ((ConstraintLayout) binding.root).setOnClickListener(new ClickForwarder(2, this, l));
        }
    }

    public void setOnMapSizeUpdatedListener(OnMapSizeUpdatedListener listener) {
        mapSizeListener = listener;
    }

    public void setState(MapState state) {
        MapLabelType type = MapLabelType.NOT_FOUND;

        // A null state, or a failed one with status 0, shows not-found. A failed state with any
        // other status shows downloading. A successful state shows the image, or not-found if its
        // bytes don't decode.
        if (state != null && (state.success || state.status != 0)) {
            if (state.success) {

                Bitmap bitmap = null;
                {
                    // A decode that throws is caught, so the bitmap stays null and the not-found
                    // state is shown.
                    try {
                        bitmap = BitmapFactory.decodeByteArray(state.imageBytes, 0, state.imageBytes.length);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                if (bitmap == null) {
                    setLabelType(type);

                } else {
                    setLabelType(MapLabelType.OK);
                    ((ImageView) binding.image).setImageBitmap(bitmap);
                    ((ImageView) binding.image).setScaleType(ImageView.ScaleType.FIT_XY);
                }

            } else {
                type = MapLabelType.DOWNLOADING;

                setLabelType(type);
            }
        } else {
            setLabelType(type);
        }
    }

}
