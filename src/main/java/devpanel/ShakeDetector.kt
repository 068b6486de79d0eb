package devpanel

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log
import kotlin.math.sqrt

/**
 * The developer panel's shake entry (DevPanelShakeGateTask starts it in debuggable builds): listens
 * to the accelerometer and reports a shake. The panel itself is not part of this app.
 */
class ShakeDetector(private val app: Application) : SensorEventListener {
    private var lastShakeAt = 0L

    fun start() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        val g = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        // Above 2.7 g counts as a shake; shakes closer than a second apart count once.
        if (g > 2.7f && event.timestamp / 1_000_000 - lastShakeAt > 1000) {
            lastShakeAt = event.timestamp / 1_000_000
            Log.i("ShakeDetector", "shake detected")
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
