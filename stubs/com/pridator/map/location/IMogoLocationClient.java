/* Stand-in for the launcher's location client interface (com.pridator.map.location). */
package com.pridator.map.location;

import android.location.Location;

public interface IMogoLocationClient {
    Location getLastKnowLocation();
}
