/*
 * Runs a Bluetooth inquiry for nearby devices, looks up the serial-port service on one chosen
 * device, and writes byte arrays to that device. Discovery fills the static device list and
 * reports each new display name. searchSerialService maps a chosen name back to a device and
 * starts a service search, whose connection URL is kept in deviceUrl. sendBytes and disconnect act
 * only on that field. A send made before a service search has stored a URL fails at once, because
 * deviceUrl is still null.
 */
package qualedex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Wraps Bluetooth device discovery, serial-port service lookup and sending for one
 * MainScreenController, which receives every callback. Found devices, search completion,
 * connection results and send results are posted to the FX thread with Platform.runLater.
 */
public class Bluetooth implements DiscoveryListener{

    interface OnDeviceFoundListener {

	void onSearchStarted();

	void onDeviceFound(String name);
	
	void onSearchCompleted();
    }
    
    interface OnDeviceConnectListener{
	void onDeviceConnected();
	void onDeviceNotConnected();
    }
    
    interface OnSendListener{
	void onSendingStarted();
	void onSendingFinished(boolean isSuccess);
    }
    
    private OnDeviceFoundListener deviceFoundListener;
    private OnDeviceConnectListener deviceConnectListener;
    private OnSendListener sendListener;
    
    /**
     * Static, so it is shared by every instance. Devices are matched by their display name, as
     * getRemoteDevice describes.
     */
    private static ObservableList<RemoteDevice> devicesList = FXCollections.observableArrayList();
    
    // Serial Port Profile
    UUID uuid = new UUID(0x1101L);
    UUID[] searchUuidSet = new UUID[1];
    {
	searchUuidSet[0] = uuid;
    }
    
    // Service name attribute
    int[] attrIDs = new int[1];
    {
	attrIDs[0] = 0x0100;
    }
    
    
    public void searchDevices(){
	deviceFoundListener.onSearchStarted();
	try {
		final LocalDevice localDevice = LocalDevice.getLocalDevice();
		final DiscoveryAgent agent = localDevice.getDiscoveryAgent();
		// GIAC is the general inquiry access code, so any discoverable device can answer; this
		// object receives deviceDiscovered for each hit and inquiryCompleted at the end.
		agent.startInquiry(DiscoveryAgent.GIAC, this);
	} catch (BluetoothStateException ex) {
		// If the local adapter can't be reached or the inquiry can't start, completion is posted
		// at once so the controller re-enables its scan button; onSearchStarted above ran directly
		// on the calling thread.
		Platform.runLater(() -> deviceFoundListener.onSearchCompleted());
	}
    }
    
    /**
     * One controller fills all three listener roles, so every callback in this class lands on the
     * same MainScreenController.
     */
    public Bluetooth(MainScreenController listener){
	deviceFoundListener = listener;
	deviceConnectListener = listener;
	sendListener = listener;
    }
    
    @Override
    public void deviceDiscovered(RemoteDevice rd, DeviceClass dc) {
	// The display name is the friendly name, "Unknown Device" when that is empty, or the Bluetooth
	// address when the lookup throws; getRemoteDevice matches exactly these three forms.
	String name = null;
	try {
	    name = rd.getFriendlyName(false);
	    if(name.equals(""))
		name = "Unknown Device";
	} catch (IOException ex) {
	    name = rd.getBluetoothAddress();
	}
	
	// Duplicates are filtered by display name, not address: if two devices both report an empty
	// friendly name, the second matches "Unknown Device" and is neither stored nor reported.
	if(!isDeviceAlreadyPresent(name)){
	    devicesList.add(rd);
	    // name is reassigned above, so the lambda needs this effectively final copy.
	    final String foundName = name;
	    Platform.runLater(() -> deviceFoundListener.onDeviceFound(foundName));
	}
	System.out.println("device found: "+name);
    }
    
    /**
     * Null means no usable service. It is cleared by searchSerialService and disconnect, set in
     * servicesDiscovered, and read by sendBytes on a background thread.
     */
    String deviceUrl;
    @Override
    public void servicesDiscovered(int transId, ServiceRecord[] serviceRecords) {
	// Stops at the first record with a non-null URL. If every record yields null, deviceUrl ends
	// null; an empty array leaves it unchanged.
	for (int i = 0; i < serviceRecords.length; i++) {
	    deviceUrl = serviceRecords[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
	    if (deviceUrl == null) {
		continue;
	    }
	    break;
	}
    }

    @Override
    public void serviceSearchCompleted(int transactionId, int responseCode) {
	System.out.println("Service search completed");
	System.out.println(deviceUrl);
	// responseCode is not consulted; a stored URL alone counts as connected.
	if(deviceUrl != null)
	    Platform.runLater(() -> deviceConnectListener.onDeviceConnected());
	else
	    Platform.runLater(() -> deviceConnectListener.onDeviceNotConnected());
    }

    @Override
    public void inquiryCompleted(int discType) {
	// discType is not consulted, so completion is reported whether the inquiry finished normally
	// or not.
	Platform.runLater(() -> deviceFoundListener.onSearchCompleted());
    }

    
    /**
     * Returns the first device whose display name, as deviceDiscovered makes it, equals name, or
     * null if none matches.
     */
    private RemoteDevice getRemoteDevice(String name){
	for(RemoteDevice rd : devicesList){
	    // The address check comes first so that names produced by the address fallback still
	    // resolve.
	    if(rd.getBluetoothAddress().equals(name))
		return rd;
	    try {
		String friendlyName = rd.getFriendlyName(false);
		if(friendlyName.equals(name) || friendlyName.equals("") && name.equals("Unknown Device")){
		    return rd;
		}
	    }catch(IOException e){
		// A device whose name can't be read is skipped rather than ending the search.
		continue;
	    }
	}
	return null;
    }
    
    private boolean isDeviceAlreadyPresent(String deviceName){
	return getRemoteDevice(deviceName) != null;
    }

    public void searchSerialService(String name) {
	RemoteDevice rd = getRemoteDevice(name);
	// Cleared before the search so a URL left from an earlier device can't make
	// serviceSearchCompleted report success.
	deviceUrl = null;
	try {
	    // Results come back through servicesDiscovered and then serviceSearchCompleted, both on
	    // the Bluetooth stack's thread.
	    LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(attrIDs, searchUuidSet, rd, this);
	} catch (BluetoothStateException ex) {
	    Platform.runLater(() -> deviceConnectListener.onDeviceNotConnected());
	}
    }
    
    
    
    public void sendBytes(byte[] toSend){
	sendListener.onSendingStarted();
	// This early failure is reported directly on the caller's thread, without runLater.
	if(deviceUrl == null){
	    sendListener.onSendingFinished(false);
	    return;
	}
	
	// The blocking open and write run off the FX thread; results come back through
	// Platform.runLater.
	Thread sendingThread = new Thread(() -> 
	{
	    try {
		// Each send opens a new connection and closes it in finally. An IOException from opening,
		// the streams, the write or the close leads to a posted failure.
		StreamConnection streamConnection = (StreamConnection) Connector.open(deviceUrl);
		try (OutputStream os = streamConnection.openOutputStream();
			InputStream is = streamConnection.openInputStream()) {

		    os.write(toSend);

		    Platform.runLater(() -> sendListener.onSendingFinished(true));
		} finally {
		    streamConnection.close();
		}
	    } catch (final IOException ex) {
		Platform.runLater(() -> sendListener.onSendingFinished(false));
		ex.printStackTrace();
	    }
		
	});
	sendingThread.start();
    }
    
    public void disconnect(){
	// Only the URL is cleared, because sends keep no connection open between calls.
	deviceUrl = null;
    }
}
