/*
 * Drives the main screen's Bluetooth panel end to end on BlueCove's in-process emulator. Setup
 * gives the test thread, the FX thread and the threads they start one emulated adapter. It then
 * starts two more emulated devices, each on its own thread: a board that serves UUID 0x1101 and
 * queues each 58-byte frame it reads, and a device whose name is blanked. Their name and address
 * reach the test through two futures, so the test waits for both devices before it scans. The test
 * scans, connects with nothing selected, to the unnamed device and to the board, sends a frame,
 * disconnects, and last turns the adapter off.
 */
package qualedex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.RemoteDeviceHelper;
import com.intel.bluetooth.emu.DeviceDescriptor;
import com.intel.bluetooth.emu.DeviceManagerService;
import com.intel.bluetooth.emu.DeviceManagerServiceImpl;

/** The Bluetooth panel on BlueCove's in-process emulator, with a board and a device that has no serial port or readable name. */
class BluetoothTest {

    /**
     * Completed with the board's friendly name once its service is open, or with the error that
     * stopped it.
     */
    private static final CompletableFuture<String> boardName = new CompletableFuture<>();
    private static final CompletableFuture<String> unnamedAddress = new CompletableFuture<>();
    /**
     * Frames the emulated board has read, one per connection, in arrival order.
     */
    private static final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    /** The in-process emulator's devices */
    private static final DeviceManagerService devices = new DeviceManagerServiceImpl();

    private static long address(LocalDevice device) {
        return RemoteDeviceHelper.getAddress(device.getBluetoothAddress());
    }

    @BeforeAll
    static void emulatedDevices() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        // The program's own emulated device, for the FX thread and every thread it starts
        EmulatorTestsHelper.useThreadLocalEmulator();
        // Threads that start later get this thread's emulated device by default, so the FX thread
        // and the controller's worker threads all act as the program's adapter, apart from the two
        // devices below.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        // Runs on a new thread with its own emulated device; each pass accepts one connection,
        // reads exactly one frame and closes it, and only an IOException ends the loop.
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
                StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector
                        .open("btspp://localhost:" + new UUID(0x1101L) + ";name=Board");
                boardName.complete(LocalDevice.getLocalDevice().getFriendlyName());
                while (true) {
                    StreamConnection connection = notifier.acceptAndOpen();
                    byte[] frame = new byte[58];
                    connection.openDataInputStream().readFully(frame);
                    received.add(frame);
                    connection.close();
                }
            } catch (IOException ex) {
                boardName.completeExceptionally(ex);
            }
        });
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
                // a device with a blank name, which can't be read; the emulator has no setting for one
                Field name = DeviceDescriptor.class.getDeclaredField("name");
                name.setAccessible(true);
                // Blanks the name in the emulator's record of this device, so the scan has to list
                // it by address.
                name.set(devices.getDeviceDescriptor(address(LocalDevice.getLocalDevice())), "");
                unnamedAddress.complete(LocalDevice.getLocalDevice().getBluetoothAddress());
                // Keeps the thread from returning, so the device started on it stays in the
                // emulator for the scans.
                Thread.sleep(Long.MAX_VALUE);
            } catch (IOException | ReflectiveOperationException | InterruptedException ex) {
                unnamedAddress.completeExceptionally(ex);
            }
        });
        Fx.startToolkit();
    }

    private static Button button(FXMLLoader loader, String id) {
        return (Button) loader.getNamespace().get(id);
    }

    /** Fires the button on the FX thread and waits for its handler to return. */
    private static void fire(FXMLLoader loader, String id) throws Exception {
        Fx.call(() -> {
            button(loader, id).fire();
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static void connect(FXMLLoader loader, String name) throws Exception {
        Fx.call(() -> {
            ((ListView<String>) loader.getNamespace().get("listView")).getSelectionModel().select(name);
            return null;
        });
        Platform.runLater(button(loader, "connectBtn")::fire);
    }

    private static void scan(FXMLLoader loader) throws Exception {
        fire(loader, "btn");
        // Polls up to 300 times, 100 ms apart, about 30 seconds, for the button to read Scan
        // Devices again, which marks the end of the scan; it falls through silently if that never
        // happens.
        for (int i = 0; i < 300 && !Fx.call(() -> button(loader, "btn").getText().equals("Scan Devices")); i++)
            Thread.sleep(100);
    }

    @Test
    void scanConnectSendAndDisconnect() throws Exception {
        // Waits up to ten seconds for each emulated device, and fails with its error if its setup
        // threw.
        String board = boardName.get(10, TimeUnit.SECONDS);
        String unnamed = unnamedAddress.get(10, TimeUnit.SECONDS);
        FXMLLoader loader = Fx.showMainScreen();
        // the list is shown in the window, so it may change on the FX thread only
        List<Boolean> changedOnFxThread = new CopyOnWriteArrayList<>();
        MainScreenController.data.addListener(
                (ListChangeListener<String>) (change) -> changedOnFxThread.add(Platform.isFxApplicationThread()));

        scan(loader);
        assertTrue(MainScreenController.data.containsAll(List.of(board, unnamed)));
        // a second scan lists no device twice
        scan(loader);
        // Across both scans exactly two changes are recorded, and both ran on the FX thread.
        assertEquals(List.of(true, true), changedOnFxThread);

        Platform.runLater(button(loader, "connectBtn")::fire);
        assertEquals("No Device Selected: Please select a device from list to search its compatibility",
                Fx.closeDialog());
        // listed by its address, as its name can't be read
        connect(loader, unnamed);
        assertEquals("Bluetooth Connectivity: Unable to connect please try again", Fx.closeDialog());
        connect(loader, board);
        assertEquals("Bluetooth Connectivity: Selected Device Connected Successfully!", Fx.closeDialog());
        assertTrue(((Label) loader.getNamespace().get("labelConnected")).isVisible());
        assertFalse(button(loader, "disconnectBtn").isDisabled());

        Fx.click(Fx.button(loader, 7, 0, 7));
        Platform.runLater(button(loader, "sendButton")::fire);
        assertEquals("Bluetooth Transmission: Data sent successfully!", Fx.closeDialog());
        // poll returns null after ten seconds without a frame, which then fails the comparison.
        byte[] frame = received.poll(10, TimeUnit.SECONDS);
        assertArrayEquals(Fx.model(loader).getAllBytes(), frame);
        // Matrix 7, column 0, row 7 lands at index 1 + (7 - 7) * 7 + (7 - 1) = 7, and column 0 is
        // the high bit, so that byte is 0x80.
        assertEquals((byte) 0x80, frame[7]);

        fire(loader, "disconnectBtn");
        assertFalse(button(loader, "connectBtn").isDisabled());
        Platform.runLater(button(loader, "sendButton")::fire);
        assertEquals("Bluetooth Transmission: Unable to send, please try again later", Fx.closeDialog());

        // with the adapter off, Scan and Connect end at once
        devices.setLocalDevicePower(address(LocalDevice.getLocalDevice()), false);
        fire(loader, "btn");
        // Read right after the handler returns: the label is already back, so the scan did not
        // keep running.
        assertEquals("Scan Devices", Fx.call(() -> button(loader, "btn").getText()));
        connect(loader, board);
        assertEquals("Bluetooth Connectivity: Unable to connect please try again", Fx.closeDialog());
    }
}
