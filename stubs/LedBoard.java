/*
 * Stand-in for the LED board that receives designs: there is no board and no Bluetooth adapter
 * here. Run on BlueCove's emulator (see README), it makes itself discoverable, offers the Serial
 * Port Profile service (UUID 0x1101), accepts connections, and prints each frame of 58 bytes
 * ('{', 56 row bytes, '}', laid out as Matrices.getAllBytes says) as the seven matrices it
 * received, row 0 to 7, matrix 1 to 7 from left to right, in 0 and 1.
 */

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class LedBoard {

    public static void main(String[] args) throws IOException {
	LocalDevice localDevice = LocalDevice.getLocalDevice();
	localDevice.setDiscoverable(DiscoveryAgent.GIAC);
	StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector
		.open("btspp://localhost:" + new UUID(0x1101L) + ";name=LED Board");
	System.out.println("LED board " + localDevice.getFriendlyName() + " waiting for designs");
	while (true) {
	    StreamConnection connection = notifier.acceptAndOpen();
	    try (DataInputStream in = connection.openDataInputStream()) {
		byte[] frame = new byte[58];
		while (true) {
		    in.readFully(frame);
		    print(frame);
		}
	    } catch (EOFException closed) {
		connection.close();
	    }
	}
    }

    private static void print(byte[] frame) {
	System.out.println("Received " + (char) frame[0] + " ... " + (char) frame[57]);
	for (int row = 0; row < 8; row++) {
	    StringBuilder line = new StringBuilder();
	    for (int matrixNo = 1; matrixNo <= 7; matrixNo++) {
		int bits = frame[1 + (7 - row) * 7 + (matrixNo - 1)] & 0xFF;
		line.append(String.format("%8s", Integer.toBinaryString(bits)).replace(' ', '0')).append(' ');
	    }
	    System.out.println(line.toString().trim());
	}
    }
}
