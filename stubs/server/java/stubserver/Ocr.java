/*
 * Decodes a base64 data URL, writes it to a temp file and runs tesseract on it with a 60-second
 * limit. It returns the nonblank output lines with spaces beside CJK characters removed, and the
 * temp file is always deleted.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the text-recognition service behind ApiXUtils (POST ocr/image, form field image =
 * "data:image/...;base64,..."): runs Debian's tesseract (Chinese and English) on the picture and
 * answers the recognised lines as [{"words": line}].
 */
final class Ocr {
    private Ocr() {
    }

    static void register(ShopServer s) {
        s.on("ocr", "image", Ocr::image);
    }

    private static Object image(Req req) throws IOException, InterruptedException {
        String data = req.need("image");
        int comma = data.indexOf(',');
        if (!data.startsWith("data:image/") || comma < 0) {
            throw new Fail("图片格式错误");
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            throw new Fail("图片格式错误");
        }
        if (bytes.length == 0) {
            throw new Fail("图片格式错误");
        }
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), bytes);
            Process process;
            try {
                process = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "chi_sim+eng")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            } catch (IOException e) {
                throw new Fail("文字识别服务不可用");
            }
            byte[] out = ShopServer.readAll(process.getInputStream());
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new Fail("文字识别超时");
            }
            if (process.exitValue() != 0) {
                throw new Fail("无法识别图片");
            }
            List<Object> words = new ArrayList<>();
            for (String line : new String(out, StandardCharsets.UTF_8).split("\n")) {
                // tesseract puts spaces between Chinese characters; drop those next to one
                String text = line.trim().replaceAll("(?<=[\\u3000-\\u9fff\\uff00-\\uffef])\\s+|\\s+(?=[\\u3000-\\u9fff\\uff00-\\uffef])", "");
                if (!text.isEmpty()) {
                    words.add(Store.map("words", text));
                }
            }
            return words;
        } finally {
            file.delete();
        }
    }
}
