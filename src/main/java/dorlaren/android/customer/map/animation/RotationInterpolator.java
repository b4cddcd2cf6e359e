/*
 * Interpolates between courses in degrees; CourseLinear goes the shorter way round and wraps the
 * result back into range.
 */
package dorlaren.android.customer.map.animation;

public interface RotationInterpolator {
	float interpolate(float fraction, float a, float b);
	
	class CourseLinear implements RotationInterpolator {
		
		@Override
		public float interpolate(float fraction, float a, float b) {
			float courseDelta = b - a;
			// Example: a = 350, b = 10 gives delta -340, corrected to +20; at fraction 1 that
			// gives 370, wrapped to 10.
			if (Math.abs(courseDelta) > 180) {
				courseDelta -= Math.signum(courseDelta) * 360;
			}
			
			float newCourse = (courseDelta * fraction) + a;
			if (newCourse > 360) {
				newCourse -= 360;
			} else if (newCourse < 0) {
				newCourse += 360;
			}
			
			return newCourse;
		}
		
	}
}
