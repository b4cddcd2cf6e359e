package dorlaren.android.customer.map.animation;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {
	LatLng interpolate(float fraction, LatLng a, LatLng b);

	class Linear implements LatLngInterpolator {

		@Override
		public LatLng interpolate(float fraction, LatLng a, LatLng b) {
			double lat = (b.latitude - a.latitude) * fraction + a.latitude;
			double lon = (b.longitude - a.longitude) * fraction + a.longitude;
			return new LatLng(lat, lon);
		}
	}
}
