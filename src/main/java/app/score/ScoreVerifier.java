package app.score;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the result as a text SMS through the Wireless Messaging API.
 */
public class ScoreVerifier {
   // true when the message was sent, false when opening or sending failed
   public static boolean send(String number, String text) {
      try {
         MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);

         try {
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
         } finally {
            connection.close();
         }

         return true;
      } catch (Exception exception) {
         exception.printStackTrace();
         return false;
      }
   }
}
