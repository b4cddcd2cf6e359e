/*
 * Spreads count colours evenly round the hue wheel. The index is mapped onto six segments, and in
 * each one the tables hold one channel at full, one at zero and ramp the third up or down.
 */
package dorlaren.android.customer.map.art;

import android.graphics.Color;

public class ColorPicker {
	private static float colorCalculation(int type, float positionTrue, int positionInt) {
		float returnValue = 0;
		// Position within the current segment, from 0 up to just under 1.
		float indexPercentage = positionTrue - positionInt;
		//set r range to ( 1 - 1 * 1 , 1 - (1 - 1) ) or ( 0 , 1 )
		float brightness = 1, saturation = 1;
		float minVal = (1 - saturation) * brightness;
		float maxVal = 1  - (1 - brightness);
		float range = maxVal - minVal;
		switch (type) {
			case 0: //minimum value for color
				returnValue = minVal;
				break;
			case 1: //max value for color
				returnValue = maxVal;
				break;
			case 2: //decreasing percentage value for color
				returnValue = maxVal - (range * indexPercentage);
				break;
			case 3: //increasing percentage value for color
				returnValue = minVal + (range * indexPercentage);
				break;
		}
		return returnValue;
	}
	
	public static int getColor(int index, int count) {
		// index must run from 0 to count - 1, since index equal to count gives segment 6, past the
		// six-entry tables. Example: index 1 and count 4 give 1.5, so segment 1: red falls to 0.5
		// (127), green is 0 and blue is 255.
		float inputPositionTrue = index * 6.0F / count;
		int inputPosition = (int) Math.floor(inputPositionTrue);
		int[] redPos = {1, 2, 0, 0, 3, 1};
		int[] greenPos = {0, 0, 3, 1, 1, 2};
		int[] bluePos = {3, 1, 1, 2, 0, 0};
		int redType = redPos[inputPosition];
		int greenType = greenPos[inputPosition];
		int blueType = bluePos[inputPosition];
		float redVal = colorCalculation(redType, inputPositionTrue, inputPosition) * 255;
		float greenVal = colorCalculation(greenType, inputPositionTrue, inputPosition) * 255;
		float blueVal = colorCalculation(blueType, inputPositionTrue, inputPosition) * 255;
		return Color.rgb((int) redVal, (int) greenVal, (int) blueVal);
	}
}
