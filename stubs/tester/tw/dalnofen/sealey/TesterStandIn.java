package tw.dalnofen.sealey;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the Bluetooth LE battery tester, a device this machine lacks (test scope, built on
 * Robolectric's Bluetooth shadows). In range, it advertises once a second to every running LE
 * scan under its name, accepts the GATT connection with the tester's service, takes each command
 * the app writes, and answers with the notifications MainActivity parses, computed from the
 * command and from the simulated battery and charging system below. A stand-in with another or
 * no name plays a foreign or unnamed device.
 */
public class TesterStandIn {

	/** The battery on the clamps and the vehicle's charging system */
	public static class Battery {
		public double volt = 12.60;
		public int cca = 650;				// cold-cranking amps (SAE), or amps for an EV battery
		public double irMilliOhm = 4.50;
		public boolean clampsLoose = false;
		public int systemVolts = 12;
		public double crankVolt = 10.2, idleVolt = 14.1, loadVolt = 13.8;
		public int loadRippleMilliVolt = 150, noLoadRippleMilliVolt = 90;
	}

	public final String address;
	public final String name;
	public final Battery battery = new Battery();
	public String firmware = "BTW300 FW 1.02";
	/** Every command the app wrote, in order */
	public final List<byte[]> commands = new ArrayList<byte[]>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothAdapter adapter;
	private BluetoothGatt gatt;
	private BluetoothGattCallback appCallback;
	private BluetoothGattCharacteristic notify;
	private boolean inRange;

	/** The test under way */
	private int opcode, ratedCapacity, ratingOffset, cells;
	private double volt;
	private boolean asked6V, askedCharged, askedVehicle;
	private int lastSoc;

	/** Capacity in each rating (SAE, EN, DIN, IEC, CA, the order of Protocol's codes) per SAE amp */
	private static final double[] RATING_FACTOR = {1.00, 0.95, 0.57, 0.63, 1.25};

	public TesterStandIn(String address, String name) {
		this.address = address;
		this.name = name;
	}

	/** Switches the tester on beside the phone: it advertises until it is taken out of range */
	public void inRange(BluetoothAdapter bluetoothAdapter) {
		adapter = bluetoothAdapter;
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(new org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt newGatt) {
				accept(newGatt);
			}
		});
		inRange = true;
		advertise();
	}

	public void outOfRange() {
		inRange = false;
		drop();
	}

	private void advertise() {
		if (!inRange) {
			return;
		}
		BluetoothDevice device = adapter.getRemoteDevice(address);
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
			callback.onLeScan(device, -60, new byte[0]);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				advertise();
			}
		}, 1000);
	}

	public boolean isConnected() {
		return gatt != null && shadowOf(gatt).isConnected();
	}

	/** The tester drops the link, as when it is switched off */
	public void drop() {
		if (isConnected()) {
			shadowOf(gatt).notifyDisconnection(address);
		}
	}

	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(MainActivity.TESTER_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(MainActivity.TESTER_NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(MainActivity.TESTER_WRITE_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);

		// The app's callback is wrapped so that the tester sees each write.
		appCallback = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				appCallback.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				appCallback.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				appCallback.onDescriptorWrite(g, descriptor, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
				appCallback.onCharacteristicWrite(g, characteristic, status);
				byte[] command = characteristic.getValue().clone();
				commands.add(command);
				handle(command);
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (inRange) {
					shadow.notifyConnection(address);
				}
			}
		});
	}

	/** Sends a notification, a moment later as the radio would */
	private void reply(final int... values) {
		final byte[] data = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = (byte) values[i];
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isConnected()) {
					notify.setValue(data);
					appCallback.onCharacteristicChanged(gatt, notify);
				}
			}
		});
	}

	private static int hi(long value) {
		return (int) (value >> 8);
	}

	private static int lo(long value) {
		return (int) value;
	}

	private void handle(byte[] c) {
		switch (c[0]) {
		case 1:
		case 2:
			// {opcode, type and rating code, four ASCII digits}
			opcode = c[0];
			ratingOffset = (c[1] - 1) % 5;
			ratedCapacity = Integer.parseInt(new String(c, 2, 4));
			startTest(6);
			break;

		case 5:
			// {5, voltage, battery type, category, amps hi, amps lo}
			opcode = 5;
			ratingOffset = 0;
			ratedCapacity = ((c[4] & 0xFF) << 8) | (c[5] & 0xFF);
			startTest(c[1] / 2);
			break;

		case 4:
			answer(c);
			break;

		case 3:
			systemStep(c[1]);
			break;

		case 6:
			reply(6, 1, hi(Math.round(battery.volt * 100)), lo(Math.round(battery.volt * 100)),
					hi(Math.round(battery.irMilliOhm * 1000)), lo(Math.round(battery.irMilliOhm * 1000)));
			break;

		case 9:
			int[] frame = new int[firmware.length() + 1];
			frame[0] = 9;
			for (int i = 0; i < firmware.length(); i++) {
				frame[i + 1] = firmware.charAt(i);
			}
			reply(frame);
			break;

		default:
			break;
		}
	}

	private void startTest(int testCells) {
		cells = testCells;
		volt = battery.volt;
		// An EV battery's size comes with the command, so the 6 V question is not asked.
		asked6V = opcode == 5;
		askedCharged = false;
		askedVehicle = opcode == 5;
		proceed();
	}

	/** Asks the next question the battery calls for, or gives the result */
	private void proceed() {
		if (battery.clampsLoose) {
			reply(4, 4, 0);
		} else if (!asked6V && volt < 7.0) {
			reply(4, 1, 0);
		} else if (!askedCharged && volt / cells > 2.15) {
			reply(4, 7, 0);
		} else if (!askedVehicle) {
			reply(4, 1, 4, 0);
		} else {
			result();
		}
	}

	private void answer(byte[] c) {
		if (c[1] == 4) {
			proceed();								// clamps checked
		} else if (c[1] == 1 && c[2] == 4) {
			askedVehicle = true;					// in the vehicle or not
			proceed();
		} else if (c[1] == 1 && c[2] == 1) {
			asked6V = true;							// a 6 V battery
			cells = 3;
			proceed();
		} else if (c[1] == 1 && c[2] == 2) {
			// A 12 V battery this low has a dead cell.
			reply(opcode, 5, 0, 0, hi(Math.round(volt * 100)), lo(Math.round(volt * 100)), 0, 0);
		} else if (c[1] == 1) {
			volt = Math.min(volt, 2.12 * cells);	// surface charge removed
			proceed();
		} else if (c[1] == 7) {
			askedCharged = true;
			if (c[2] == 1) {
				reply(4, 3, 0);						// just charged: surface charge to remove
			} else {
				proceed();
			}
		} else if (c[1] == 5) {
			int minutes = (100 - lastSoc) * ratedCapacity / 100;
			reply(4, 5, hi(minutes), lo(minutes));
		}
	}

	private void result() {
		int soc = (int) Math.max(0, Math.min(100, Math.round((volt / cells - 1.967) / 0.15 * 100)));
		int measured = (int) Math.round(battery.cca * RATING_FACTOR[ratingOffset]);
		int soh = (int) Math.min(100, Math.round(measured * 100.0 / ratedCapacity));
		int code = soh >= 80 ? (soc >= 75 ? 1 : 2) : (soc < 50 ? 3 : 4);
		lastSoc = soc;
		long centiVolt = Math.round(volt * 100);
		reply(opcode, code, soh, soc, hi(centiVolt), lo(centiVolt), hi(measured), lo(measured));
	}

	/** Status of a reading: Protocol.SystemTest_*_Index */
	private static int status(double value, double fail, double low, double high) {
		if (value < fail || value > high) {
			return Protocol.SystemTest_Fail_Index;
		}
		return value < low ? Protocol.SystemTest_Low_Index : Protocol.SystemTest_Pass_Index;
	}

	private static int rippleStatus(int milliVolt) {
		return milliVolt <= 500 ? Protocol.SystemTest_Pass_Index
				: milliVolt <= 1000 ? Protocol.SystemTest_High_Index : Protocol.SystemTest_Fail_Index;
	}

	private void systemStep(int step) {
		double k = battery.systemVolts / 12.0;
		switch (step) {
		case 1:
			long crank = Math.round(battery.crankVolt * 100);
			reply(3, 1, hi(crank), lo(crank), status(battery.crankVolt, 8.0 * k, 9.6 * k, 99), battery.systemVolts);
			break;
		case 2:
			long idle = Math.round(battery.idleVolt * 100);
			reply(3, 2, hi(idle), lo(idle), status(battery.idleVolt, 12.6 * k, 13.2 * k, 14.8 * k));
			break;
		case 3:
			reply(3, 3, hi(battery.loadRippleMilliVolt), lo(battery.loadRippleMilliVolt), rippleStatus(battery.loadRippleMilliVolt),
					hi(battery.noLoadRippleMilliVolt), lo(battery.noLoadRippleMilliVolt), rippleStatus(battery.noLoadRippleMilliVolt));
			break;
		case 4:
			long load = Math.round(battery.loadVolt * 100);
			reply(3, 4, hi(load), lo(load), status(battery.loadVolt, 12.4 * k, 13.0 * k, 14.8 * k));
			break;
		default:
			break;
		}
	}

	/** The last command the app wrote, or null */
	public byte[] lastCommand() {
		return commands.isEmpty() ? null : commands.get(commands.size() - 1);
	}

	/** Whether the app wrote exactly this command */
	public boolean received(byte[] command) {
		for (byte[] c : commands) {
			if (Arrays.equals(c, command)) {
				return true;
			}
		}
		return false;
	}
}
