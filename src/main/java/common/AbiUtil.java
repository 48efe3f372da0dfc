/*
 * Reports whether 64-bit code is running; before Android 6 it only tells whether the device lists
 * any 64-bit ABI.
 */
package common;

import android.os.Build;
import android.os.Process;

public class AbiUtil {
    /** Whether this process runs 64-bit code. */
    public static boolean is64Bit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit();
        }
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
