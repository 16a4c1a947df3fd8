// Stub API server: stand-in for the VIN recognition service (the picture OCR of VinRecognizer,
// which can't be had). It reads the VIN from a QR code in the picture sent, no text recognition.
package com.fenronor.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * POST rest/160601/ocr/ocr_vehicle.json, body {"inputs":[{"image":{"dataType":50,"dataValue":base64}}]}:
 * {"outputs":[{"outputValue":{"dataType":50,"dataValue":"{success, vin}"}}]} as the service
 * answers, the VIN being the text of the picture's QR code; without one, success is false.
 */
public class VinRecognizeArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("rest/160601/ocr/ocr_vehicle.json", this::recognize);
    }

    StubReply recognize(StubRequest r) throws Exception {
        JsonObject image = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonArray("inputs").get(0).getAsJsonObject().getAsJsonObject("image");
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(Json.str(image, "dataValue", ""))));
        String vin = null;
        if (picture != null) {
            int w = picture.getWidth();
            int h = picture.getHeight();
            RGBLuminanceSource pixels = new RGBLuminanceSource(w, h, picture.getRGB(0, 0, w, h, null, 0, w));
            try {
                vin = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels)),
                        Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            } catch (ReaderException noCode) {
                // no code in the picture: nothing recognised
            }
        }
        JsonObject value = Json.obj("success", vin != null, "vin", vin == null ? "" : vin);
        return StubReply.raw(Json.obj("outputs", Json.array(Collections.singletonList(Json.obj("outputLabel", "ocr_vehicle",
                "outputValue", Json.obj("dataType", 50, "dataValue", value.toString()))))));
    }
}
