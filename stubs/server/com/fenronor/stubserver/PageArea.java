// Stub API server: images and small web pages the data links to (/static/<name>, /h5/page?id=).
package com.fenronor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Data: static/ (files served as they are), pages.json ("pages": id → {title, paragraphs}). */
public class PageArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("static/*", this::file);
        s.route("h5/page", this::page);
        // the app's own pages on the main server, each the page of pages.json with the same name
        for (String path : new String[]{"calculator", "cves", "api/lib/buy_car/floor_price_buy_car", "h5pages/h5pages/where_vin"}) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            s.route(path, r -> render(r, id));
        }
    }

    /**
     * A file of data/static/ when there is one (names are matched in lower case); otherwise a name ending in .png gets a plain
     * image of one colour (picked from the name) of w x h pixels (params, default 200 x 120), and a
     * name ending in .apk (the update_url of app.json) a zip that names the package it stands for.
     */
    StubReply file(StubRequest r) throws IOException {
        String name = r.path.substring("static/".length());
        File f = new File(new File(r.data().dir(), "static"), name);
        if (!name.contains("..") && f.isFile()) {
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            return StubReply.bytes(type, Files.readAllBytes(f.toPath()));
        }
        if (name.endsWith(".apk")) {
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(apk)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("package.txt"));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
            return StubReply.bytes("application/vnd.android.package-archive", apk.toByteArray());
        }
        if (name.endsWith(".png")) {
            int w = Math.min(Math.max(r.intParam("w", 200), 1), 2000);
            int h = Math.min(Math.max(r.intParam("h", 120), 1), 2000);
            return StubReply.bytes("image/png", png(w, h, colour(name)));
        }
        return StubReply.notFound(r.path);
    }

    private static final int[] PALETTE = {0x2F80ED, 0xF2994A, 0x27AE60, 0xEB5757, 0x9B51E0, 0x56CCF2, 0xF2C94C};

    static int colour(String name) {
        return PALETTE[Math.abs(name.hashCode() % PALETTE.length)];
    }

    /** An RGB PNG of one colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            int row = y * (w * 3 + 1);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** The page of pages.json with param id; the sell-success page also shows the request of param sell_id. */
    StubReply page(StubRequest r) {
        return render(r, r.param("id", ""));
    }

    /** The page of pages.json with that id: {title, paragraphs, script (optional)}. */
    StubReply render(StubRequest r, String id) {
        JsonObject pages = r.data().file("pages").getAsJsonObject("pages");
        if (!pages.has(id)) {
            return StubReply.notFound("h5/page?id=" + id);
        }
        JsonObject p = pages.getAsJsonObject(id);
        List<String> paragraphs = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("paragraphs")) {
            paragraphs.add(e.getAsString());
        }
        for (JsonObject s : r.store().list("sell_requests")) {
            if (Json.str(s, "id", "").equals(r.param("sell_id", ""))) {
                paragraphs.add("申请编号 " + Json.str(s, "id", "") + "：" + Json.str(s, "city_name", "")
                        + "，" + s.get("sell_channels").getAsJsonArray().size() + " 个平台，" + Json.str(s, "add_time", ""));
            }
        }
        return StubReply.html(StubData.htmlPage(Json.str(p, "title", ""), paragraphs, Json.str(p, "script", "")));
    }
}
