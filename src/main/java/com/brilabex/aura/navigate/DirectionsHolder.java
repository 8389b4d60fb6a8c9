package com.brilabex.aura.navigate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.data.DirectionStatus;

import cz.talriria.bor3.offlinemaps.R;

/**
 * The direction plate of the navigation screen: the picture of the next manoeuvre and the
 * distance to it. The plate is hidden while there is no manoeuvre.
 */
public class DirectionsHolder {

    private final ViewGroup mPlate;
    private final ImageView mIcon;
    private final TextView mDistance;
    private DirectionStatus mLastStatus;

    public DirectionsHolder(ViewGroup plate, Context context) {
        mPlate = plate;
        mIcon = (ImageView) plate.findViewById(R.id.directionIcon);
        mDistance = (TextView) plate.findViewById(R.id.directionDistance);
        mPlate.setVisibility(View.GONE);
    }

    public void updateDirections(DirectionStatus directionStatus) {
        mLastStatus = directionStatus;
        int drawable = directionStatus.getPrimaryInstructionDrawable();
        if (!directionStatus.bValidPrimary || drawable == 0) {
            mPlate.setVisibility(View.GONE);
            return;
        }
        mIcon.setImageResource(drawable);
        mDistance.setText(ResourceManager.nativeFormatDistance(directionStatus.nDistance));
        mPlate.setVisibility(View.VISIBLE);
    }

    /**
     * The plate's views may have been laid out anew for the orientation; the last manoeuvre is
     * shown again.
     */
    public void onConfigurationChanged(int orientation) {
        if (mLastStatus != null) {
            updateDirections(mLastStatus);
        }
    }
}
