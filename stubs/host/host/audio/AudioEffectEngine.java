/*
 * Stand-in for the device's audio-effect engine (the effects a phone's audio framework runs on
 * each audio session), written for this project's tests under Robolectric. Robolectric's own
 * effect shadows keep parameters per Java object, give the equalizer no level range and no
 * presets, and on SDK 30+ do not see the effects created. Here, as on a device, every handle on
 * the same effect type and session shares one engine: its parameters and its on/off state. The
 * equalizer has five bands of -1500..1500 mB and a few presets that set the band levels. Handle
 * control and priorities are not modelled: every handle may change the engine.
 */
package host.audio;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Implements(AudioEffect.class)
public class AudioEffectEngine {
    private static final Map<String, Engine> ENGINES = new HashMap<>();
    Engine engine;

    static class Engine {
        boolean enabled;
        final Map<ByteBuffer, byte[]> parameters = new HashMap<>();

        void put(byte[] value, int... param) {
            ByteBuffer key = ByteBuffer.allocate(4 * param.length).order(ByteOrder.nativeOrder());
            for (int p : param) {
                key.putInt(p);
            }
            parameters.put(ByteBuffer.wrap(key.array()), value);
        }
    }

    static byte[] shorts(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
        for (int v : values) {
            buffer.putShort((short) v);
        }
        return buffer.array();
    }

    /** A new engine's parameters; unset ones read as zero. */
    Engine newEngine() {
        return new Engine();
    }

    @Implementation
    protected int native_setup(Object effect, String type, String uuid, int priority, int session, int deviceType,
            String deviceAddress, int[] id, Object[] desc, Parcel attributionSource, boolean probe) {
        engine = ENGINES.computeIfAbsent(type + "/" + session, k -> newEngine());
        return AudioEffect.SUCCESS;
    }

    @Implementation
    protected int native_setEnabled(boolean enabled) {
        engine.enabled = enabled;
        return AudioEffect.SUCCESS;
    }

    @Implementation
    protected boolean native_getEnabled() {
        return engine.enabled;
    }

    @Implementation
    protected boolean native_hasControl() {
        return true;
    }

    @Implementation
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        engine.parameters.put(ByteBuffer.wrap(Arrays.copyOf(param, psize)), Arrays.copyOf(value, vsize));
        return AudioEffect.SUCCESS;
    }

    @Implementation
    protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
        byte[] stored = engine.parameters.getOrDefault(ByteBuffer.wrap(Arrays.copyOf(param, psize)), new byte[vsize]);
        System.arraycopy(stored, 0, value, 0, Math.min(stored.length, value.length));
        return stored.length;
    }

    @Implementation
    protected void native_release() {
    }

    @Resetter
    public static void reset() {
        ENGINES.clear();
    }

    /** The equalizer's bands, level range and presets. */
    @Implements(Equalizer.class)
    public static class EqualizerEngine extends AudioEffectEngine {
        private static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Rock"};
        private static final int[][] LEVELS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400},
                {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0}, {500, 300, -100, 300, 500}};

        @Override
        Engine newEngine() {
            Engine engine = new Engine();
            engine.put(shorts(5), Equalizer.PARAM_NUM_BANDS);
            engine.put(shorts(-1500, 1500), Equalizer.PARAM_LEVEL_RANGE);
            engine.put(shorts(PRESETS.length), Equalizer.PARAM_GET_NUM_OF_PRESETS);
            for (int i = 0; i < PRESETS.length; i++) {
                engine.put(Arrays.copyOf(PRESETS[i].getBytes(), Equalizer.PARAM_STRING_SIZE_MAX),
                        Equalizer.PARAM_GET_PRESET_NAME, i);
            }
            return engine;
        }

        @Override
        @Implementation
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            int status = super.native_setParameter(psize, param, vsize, value);
            ByteBuffer p = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
            if (psize == 4 && p.getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                int[] levels = LEVELS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0)];
                for (int band = 0; band < levels.length; band++) {
                    engine.put(shorts(levels[band]), Equalizer.PARAM_BAND_LEVEL, band);
                }
            }
            return status;
        }
    }
}
