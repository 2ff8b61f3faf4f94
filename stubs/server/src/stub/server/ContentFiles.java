package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stub server (stubs/server): makes the files it serves from a seed content. A
 * licensed EPUB carries META-INF/license.lcpl and resources encrypted the way the app opens them;
 * a licensed PDF is password-protected; samples are plain. Audio is a short generated tone.
 */
final class ContentFiles {

    private ContentFiles() {
    }

    /**
     * The book key the app derives for a licence (salt, key part, content, member, root key);
     * for a non-EPUB file the salt goes last, and with MD5 the key is its hex digest.
     */
    static String bookKey(String algorithm, String salt, String keyPart, String contentId, String memberId, String rootKey, String fileType) throws Exception {
        if ("epub".equals(fileType)) return salt + keyPart + contentId + memberId + rootKey;
        String key = keyPart + contentId + memberId + rootKey + salt;
        if (!"MD5".equalsIgnoreCase(algorithm)) return key;
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return String.format("%32s", new BigInteger(1, digest).toString(16)).replace(' ', '0');
    }

    private static byte[] aes(byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        StubServer.RANDOM.nextBytes(b);
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<String> pages(JsonObject c) {
        List<String> pages = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("pages")) pages.add(e.getAsString());
        return pages;
    }

    /** An EPUB 3 of the content's pages; with a book key its chapters are encrypted (LCP style). */
    static byte[] epub(JsonObject c, String bookKey) throws Exception {
        String title = escape(c.get("title").getAsString());
        List<String> pages = pages(c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry m = new ZipEntry("mimetype");
            m.setMethod(ZipEntry.STORED);
            m.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            m.setCrc(crc.getValue());
            zip.putNextEntry(m);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            StringBuilder manifest = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            StringBuilder toc = new StringBuilder();
            for (int i = 0; i < pages.size(); i++) {
                manifest.append("<item id=\"c").append(i + 1).append("\" href=\"chapter").append(i + 1).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i + 1).append("\"/>");
                toc.append("<li><a href=\"chapter").append(i + 1).append(".xhtml\">Chapter ").append(i + 1).append("</a></li>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">" + c.get("contentUID").getAsString() + "</dc:identifier>"
                    + "<dc:title>" + title + "</dc:title><dc:language>" + c.get("language").getAsString() + "</dc:language></metadata>"
                    + "<manifest><item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>" + manifest + "</manifest>"
                    + "<spine>" + spine + "</spine></package>");
            put(zip, "OEBPS/nav.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
                    + "<head><title>" + title + "</title></head><body><nav epub:type=\"toc\"><ol>" + toc + "</ol></nav></body></html>");
            byte[] contentKey = bookKey == null ? null : random(32);
            StringBuilder encryption = new StringBuilder("<?xml version=\"1.0\"?><encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" "
                    + "xmlns:enc=\"http://www.w3.org/2001/04/xmlenc#\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">");
            for (int i = 0; i < pages.size(); i++) {
                String name = "OEBPS/chapter" + (i + 1) + ".xhtml";
                byte[] xhtml = ("<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title></head>"
                        + "<body><h1>Chapter " + (i + 1) + "</h1><p>" + escape(pages.get(i)) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                if (contentKey != null) {
                    byte[] iv = random(16);
                    xhtml = concat(iv, aes(xhtml, contentKey, iv));
                    encryption.append("<enc:EncryptedData><enc:EncryptionMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#aes256-cbc\"/>")
                            .append("<ds:KeyInfo><ds:RetrievalMethod URI=\"license.lcpl#/encryption/content_key\" Type=\"http://readium.org/2014/01/lcp#EncryptedContentKey\"/></ds:KeyInfo>")
                            .append("<enc:CipherData><enc:CipherReference URI=\"").append(name).append("\"/></enc:CipherData></enc:EncryptedData>");
                }
                put(zip, name, xhtml);
            }
            if (contentKey != null) {
                put(zip, "META-INF/encryption.xml", encryption + "</encryption>");
                byte[] userKey = MessageDigest.getInstance("SHA-256").digest(bookKey.getBytes(StandardCharsets.UTF_8));
                byte[] iv = random(16);
                String text = Base64.getEncoder().encodeToString(concat(iv, aes(contentKey, userKey, iv)));
                JsonObject key = new JsonObject();
                key.addProperty("text", text);
                JsonObject links = new JsonObject();
                links.add("key", key);
                JsonObject licence = new JsonObject();
                licence.addProperty("id", c.get("contentUID").getAsString());
                licence.add("links", links);
                put(zip, "META-INF/license.lcpl", StubServer.GSON.toJson(licence));
            }
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        put(zip, name, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A PDF of the content's pages; with a book key it opens only with that key as password. */
    static byte[] pdf(JsonObject c, String bookKey) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages(c)) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                    s.beginText();
                    s.setFont(PDType1Font.HELVETICA, 14);
                    s.newLineAtOffset(72, 700);
                    s.showText(c.get("title").getAsString() + ": " + text);
                    s.endText();
                }
            }
            if (bookKey != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy(bookKey + "-owner", bookKey, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** 8 kHz mono PCM as long as the chapter's (else the content's) mediaLength, 2 s if none: a tone whose pitch follows the chapter's name. */
    static byte[] wav(JsonObject c, String chapter) {
        int rate = 8000;
        long millis = c.has("mediaLength") ? c.get("mediaLength").getAsLong() : 2000;
        if (c.has("chapters")) for (JsonElement e : c.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject();
            if (chapter.equals(ch.get("chapterUID").getAsString()) && ch.has("mediaLength")) millis = ch.get("mediaLength").getAsLong();
        }
        int samples = (int) (rate * millis / 1000);
        double pitch = 220 + Math.floorMod((c.get("contentUID").getAsString() + chapter).hashCode(), 440);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * pitch * i / rate)));
        return b.array();
    }

    /** A plain square in a colour of its own for each image name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode(), 360) / 360f, 0.5f, 0.8f));
        g.fillRect(0, 0, 60, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
