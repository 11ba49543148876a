/*
 * Turns a service list into a Base64 string of its Java object serialization, for use by the
 * decorator base class. The list and each of its elements must be Serializable for writeObject to
 * succeed.
 */
package service.writer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;

import service.Service;

public class ServiceSerializedWriter extends ServiceFileWriterDecorator {

    public ServiceSerializedWriter(ServiceWriter serviceWriter) {
        super(serviceWriter);
    }

    @Override
    public String getString(ArrayList<Service> services) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String serializedstr = null;

        // write
        try {
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(services);

            /* bytes */
            byte[] objBytes = bos.toByteArray();

            /* convert to base64 */
            serializedstr = Base64.getEncoder().encodeToString(objBytes);

            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return serializedstr;
    }
}
