/*
 * Static helpers shared by game code. They cover whole-degree integer trigonometry with values
 * scaled by 1024, integer distance, random numbers from one shared Random, bitmap cropping,
 * scaling and decoding, and reading and writing app-private files. The sine table is ready at
 * once, but the cosine and tangent tables are static and filled only by the constructor, so cos
 * and angleOf need a GameUtil to have been constructed first. angleOf, sin and cos share one
 * convention: degrees 0 to 359, counted from the positive x axis with y pointing up.
 */
package app.model;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.TeaM.Avatar.GameMidlet;

import game.ChatSession;
import game.FarmScreen;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class GameUtil {
  // sine of each degree from 0 to 90, scaled by 1024
  private static short[] sinTable = {  
  0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 
  178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 
  350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 
  512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 
  658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 
  784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 
  887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 
  962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 
  1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 
  1024 };
  
  private static short[] cosTable;
  
  /**
   * tanTable[i] holds tan(i) scaled by 1024, with Integer.MAX_VALUE at 90 degrees; angleOf
   * searches it in rising order.
   */
  private static int[] tanTable;
  
  /**
   * debugLog prints only while this equals 2.
   */
  private static int logLevel = 2;

  public static Random random = new Random();

  /**
   * The remainder keeps the sign of nextInt(), so the result lies between -(i-1) and i-1; an i of
   * zero throws ArithmeticException.
   */
  public static int randomModulo(int i) {
    return random.nextInt() % i;
  }
  
  /**
   * Rebuilds both static tables on every construction; cos of 0 is sinTable[90] = 1024 and cos of
   * 90 is sinTable[0] = 0, the one entry that takes the MAX_VALUE branch.
   */
  public GameUtil() {
    cosTable = new short[91];
    tanTable = new int[91];
    for (int i = 0; i <= 90; i++) {
      cosTable[i] = sinTable[90 - i];
      // For 45 degrees the tangent is (724 << 10) / 724 = 1024.
      if (cosTable[i] == 0) {
        tanTable[i] = 2147483647;
      } else {
        // tangent scaled by 1024
        tanTable[i] = (sinTable[i] << 10) / cosTable[i];
      } 
    } 
  }
  
  /**
   * Finds the first-quadrant angle as the smallest i whose scaled tangent reaches |k*1024/j|, then
   * mirrors it by the signs: (10, 10) gives l = 1024 and tanTable[45] = 1024, so 45; (-10, 10)
   * becomes 135, (-10, -10) 225 and (10, -10) 315.
   */
  public static final int angleOf(int j, int k) {
    int i;
    if (j != 0) {
      int l = Math.abs((k << 10) / j);
      i = 0;
      while (i <= 90) {
        if (tanTable[i] < l) {
          i++;
        } else {
          break;
        } 
      } 
      if (i > 90)
        i = 0;
      if (k >= 0 && j < 0)
        i = 180 - i; 
      if (k < 0 && j < 0)
        i += 180; 
      if (k < 0 && j >= 0)
        i = 360 - i; 
    } else {
      // A vertical vector gives 90 when k is positive and 270 otherwise, the zero vector included.
      i = (k > 0) ? 90 : 270;
    } 
    return i;
  }

  /**
   * Folds the angle into the first quadrant and sets the sign; input must be 0 to 360, since other
   * values index outside the table, so cos(60) = sinTable[30] = 512.
   */
  public static final int cos(int p1) {
    if (p1 >= 0 && p1 < 90)
      return cosTable[p1]; 
    if (p1 >= 90 && p1 < 180)
      return -cosTable[180 - p1]; 
    if (p1 >= 180 && p1 < 270) {
      return -cosTable[p1 - 180];
    }
    return cosTable[360 - p1];
  }
  
  /**
   * Same folding as cos: sin(210) = -sinTable[30] = -512.
   */
  public static final int sin(int p1) {
    if (p1 >= 0 && p1 < 90)
      return sinTable[p1]; 
    if (p1 >= 90 && p1 < 180)
      return sinTable[180 - p1]; 
    if (p1 >= 180 && p1 < 270) {
      return -sinTable[p1 - 180];
    }
    return -sinTable[360 - p1];
  }
  
  /**
   * Corrects by at most one turn, so only inputs from -360 to 719 end up in 0 to 359; -10 becomes
   * 350.
   */
  public static final int normalizeAngle(int p1) {
    int i = p1;
    if (i >= 360)
      i -= 360; 
    if (i < 0)
      i += 360; 
    return i;
  }
  
  /**
   * Returns i or j with equal chance.
   */
  public static int randomChoice(int i, int j) {
    return (random.nextInt(2) != 0) ? j : i;
  }
  
  /**
   * Uniform in 0 to p1-1; p1 must be positive or Random throws.
   */
  public static int randomBelow(int p1) {
    return random.nextInt(p1);
  }
  
  // integer square root of the squared distance, by Newton's method
  public static int distance(int p1, int p2, int i, int j) {
    int k;
    if ((k = (p1 - i) * (p1 - i) + (p2 - j) * (p2 - j)) > 0) {
      // Starts from (k+1)/2 and stops once successive estimates differ by at most 1: from (0,0) to
      // (3,4), k = 25 and the estimates run 13, 7, 5, 5, returning 5.
      int l = (k + 1) / 2;
      while (true) {
        int i1 = (l + k / l) / 2;
        if (Math.abs(l - i1) <= 1) {
          return i1;
        }
        l = i1;
      } 
    } 
    // Equal points give 0 without any division.
    return 0;
  }
  public static int abs(int p1) {
	    if (p1 < 0)
	      return -p1; 
	    return p1;
	  }
  /**
   * Coordinates are source pixels, and the rectangle must lie inside the source or createBitmap
   * throws.
   */
  public static Bitmap cropBitmap(int x, int y, int width,
			int height, Bitmap source) {
		return Bitmap.createBitmap(source, x, y, width,
				height);
	}

	/**
	 * Scales both axes by the larger ratio, keeping the aspect ratio so the result covers newWidth
	 * by newHeight and may exceed one of them: 100x50 to 50x50 gives ratios 0.5 and 1.0, so the
	 * result stays 100x50.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
	    if(bitmap == null) {
	    	return null;
	    }
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    float scale ;
	    if(scaleWidth < scaleHeight) {
	       scale = scaleHeight ;
	    } else {
	       scale = scaleWidth ;
	    }
	    Matrix matrix = new Matrix();
	    matrix.postScale(scale, scale);
	    Bitmap resizedBitmap = Bitmap.createBitmap(
	    		bitmap, 0, 0, width, height, matrix, false);
	    return resizedBitmap;
	}
    /**
     * Reads from the app assets through GameMidlet.instance, which must already be set; returns
     * null when the asset cannot be opened or decoded, and the finally block closes the stream
     * even if decoding fails.
     */
    public static Bitmap loadAssetBitmap(String param){
		AssetManager assetMgr = GameMidlet.instance.getAssets();
		Bitmap bitmap = null;
		try {
			InputStream in = assetMgr.open(param);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			new StringBuilder("ERROR LOAD IMAGE ASSET: ").append(param);
		}
		return bitmap;		
	}
    public static Bitmap decodeBitmap(byte[] data)
	{
		Bitmap bitmap;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap;
	}
	/**
	 * Joins the two arrays in order so image data split across them decodes as one image.
	 */
	public static Bitmap decodeJoinedBitmap(byte[] bytearray1,
			byte[] bytearray2) {
		byte[] dest = new byte[bytearray1.length + bytearray2.length];
		System.arraycopy(bytearray1, 0, dest, 0, bytearray1.length);
		System.arraycopy(bytearray2, 0, dest, bytearray1.length,
				bytearray2.length);
		return BitmapFactory.decodeByteArray(dest, 0, dest.length);
	}
	/**
	 * Sums the hash codes of every FarmScreen menu item label into ChatSession.labelHashSum,
	 * resetting it first so repeated calls do not accumulate; the int sum wraps on overflow.
	 */
	public static void computeChecksum() {
		ChatSession.labelHashSum = 0;
		for (int i = 0; i < FarmScreen.getInstance().menuItems.size(); i++) {
			MenuItem menuitem = ((MenuItem) FarmScreen.getInstance().menuItems
					.elementAt(i));
			ChatSession.labelHashSum = ChatSession.labelHashSum + menuitem.label.hashCode();
		}

	}
	/**
	 * The level argument is ignored.
	 */
	public static void debugLog(int level, String message) {
		if (2 == logLevel)
			System.out.println(message);
	}
	/**
	 * Returns null when the file cannot be read, and falls back to the platform charset if UTF-8
	 * decoding throws.
	 */
	public static String readTextFile(String fileName, Activity activity) {
		byte[] dataArray = readBytesFile(fileName, activity);
		if (dataArray == null)
			return null;

		String text = null;
		try {
			text = new String(dataArray, "UTF-8");
		} catch (Exception e) {
			text = new String(dataArray);
		}
		return text;
	}

	/**
	 * Any failure, a null text included, is swallowed and nothing is written.
	 */
	public static void writeTextFile(String fileName,
			String text, Activity activity) {
		try {
			writeBytesFile(fileName,
					text.getBytes("UTF-8"), activity);
		} catch (Exception e) {
			return;
		}
	}
	/**
	 * Reads a file from the app's private storage in 1024-byte chunks until end of stream; any
	 * exception, such as a missing file, yields null.
	 */
	public static final byte[] readBytesFile(String fileName, Activity activity) {
		try {
			FileInputStream input = activity.openFileInput(fileName);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			while (true) {
				int i = input.read(buffer);
				if (i == -1)
					break;
				output.write(buffer, 0, i);
			}

			buffer = output.toByteArray();
			input.close();
			return buffer;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Replaces any existing content of the file, and errors are swallowed.
	 */
	public static final void writeBytesFile(String fileName, byte[] data, Activity activity) {
		try {
			// Private mode (0): Android 7 and later refuse world-writeable files (mode 2).
			FileOutputStream output = activity
					.openFileOutput(fileName, 0);
			output.write(data);
			if (output != null)
				output.close();
			return;
		} catch (Exception e) {
		}
	}

}
