/*
 * Moves a vehicle's two markers from their current position and course to a target over a given
 * duration. One marker is meant for courses below 180 and the other is drawn rotated by 180
 * degrees. A ValueAnimator runs a fraction from 0 to 1, and on each frame the supplied
 * interpolators turn it into a rotation and a position, which are applied to both markers.
 */
package dorlaren.android.customer.map.animation;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;

import com.google.android.gms.maps.model.LatLng;

import dorlaren.android.customer.map.shared.MapDisplayVehicle;

public class MarkerAnimation {
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static void animateMarkerToHC(final MapDisplayVehicle mapDisplayVehicle, final LatLng finalPosition,
										 final LatLngInterpolator latLngInterpolator, final float finalRotation,
										 final RotationInterpolator rotationInterpolator, final long animationDuration) {
		final LatLng startPosition = mapDisplayVehicle.getUpMarker().getPosition();
		// The start angle comes from the vehicle's stored course, not from the marker's current
		// rotation.
		final float startRotation = mapDisplayVehicle.getCourse();
		
		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animatedFraction = animation.getAnimatedFraction();
				float newRotation = rotationInterpolator.interpolate(animatedFraction, startRotation, finalRotation);
				//set rotation for both markers
				mapDisplayVehicle.getUpMarker().setRotation(newRotation);
				mapDisplayVehicle.getDownMarker().setRotation(newRotation - 180);
				//correct for down side of map, only change visibility while one of the markers is shown
				if (mapDisplayVehicle.getUpMarker().isVisible() || mapDisplayVehicle.getDownMarker().isVisible()) {
					mapDisplayVehicle.getUpMarker().setVisible(newRotation < 180);
					mapDisplayVehicle.getDownMarker().setVisible(newRotation >= 180);
				}
				//set positions for both markers
				mapDisplayVehicle.getDownMarker().setPosition(latLngInterpolator.interpolate(animatedFraction, startPosition, finalPosition));
				mapDisplayVehicle.getUpMarker().setPosition(latLngInterpolator.interpolate(animatedFraction, startPosition, finalPosition));
			}
		});
		
		// Animating 0 to 1 makes the animated fraction the direct progress value for both
		// interpolators.
		valueAnimator.setFloatValues(0, 1);
		valueAnimator.setDuration(animationDuration);
		valueAnimator.start();
	}
}
