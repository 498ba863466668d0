package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.PrintStream;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's SMS sending: MicroEmulator's Connector opens "sms://number" through
 * this class, which delivers each text message by printing its address and text on standard
 * output.
 */
public class Connection implements ConnectionImplementation, MessageConnection {
   private String address;

   public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
      Connection connection = new Connection();
      connection.address = name.substring("sms://".length());
      return connection;
   }

   public Message newMessage(String type) {
      return new Text();
   }

   public void send(Message message) throws IOException {
      PrintStream out = System.out;
      out.println("SMS to " + this.address + ": " + ((Text) message).text);
      if (out.checkError()) {
         throw new IOException("SMS to " + this.address + " not delivered");
      }
   }

   public void close() {
   }

   private static final class Text implements TextMessage {
      private String text;

      public void setPayloadText(String text) {
         this.text = text;
      }
   }
}
