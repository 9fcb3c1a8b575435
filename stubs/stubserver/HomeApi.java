// Stand-in backend: start-up and home calls and the files the data names
// (images, info pages, the app download).
package stubserver;

import static stubserver.StubServer.bytes;
import static stubserver.StubServer.html;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class HomeApi {

	/** Readable solid colours for generated images. */
	private static final int[] COLOURS = {0x4A90D9, 0xE6643C, 0x52B788, 0xF2B33D, 0x9B6BCC, 0x3DB8C4};

	static void register(StubServer s) {
		// version check: top-level keys, no envelope
		s.route("GET", "/api/Android", q -> {
			Store.App a = q.store.app;
			return json(200, obj("IsSuccess", true, "VersionNO", a.versionNo, "Url", q.url(a.splash),
					"Description", String.join("。", a.notes), "Download", q.url(a.download), "IsForceUpdate", a.forceUpdate));
		});
		// home page: top-level keys; HearAboutHeadView reads only the banner list AdModel
		s.route("GET", "/api/Index/HomePage", q -> {
			List<Object> ads = new ArrayList<>();
			for (Store.Ad ad : q.store.ads) {
				ads.add(obj("Id", ad.id, "Title", ad.title, "ImageUrl", q.url(ad.image), "Url", q.url(ad.url)));
			}
			// the cards of module.home.HomeActivity: a recommended house, a plan taking money, a transfer on sale
			Store.Plan plan = q.store.plans.isEmpty() ? null : q.store.plans.get(0);
			for (Store.Plan p : q.store.plans) {
				if (p.status(System.currentTimeMillis()).equals("progressing")) {
					plan = p;
					break;
				}
			}
			Object transfer = null;
			for (Store.Transfer t : q.store.transfers) {
				if (EquityApi.status(q.store, t) == 2) {
					transfer = EquityApi.summary(q, t);
					break;
				}
			}
			return json(200, obj("IsSuccess", true, "AdModel", ads, "HouseModel", HouseApi.featured(q),
					"PlanModel", plan == null ? null : PlanApi.summary(q, plan), "EquitytTransferModel", transfer));
		});
		s.route("GET", "/api/Synopsis/ChippedStatistics", q -> ok(obj(
				"TotalChippedMoney", String.format("%.2f", (double) q.store.chippedMoney()),
				"TotalRevenue", String.format("%.2f", q.store.revenue())), null));

		s.route("GET", "/img/*", q -> {
			// Whatever image the name names, this stub answers with a 400x200 solid-colour PNG,
			// unlike a real image host, which sends the stored picture; the colour comes from the
			// name's hash, so one name always gets the same colour.
			String name = q.args.get(0);
			return bytes(200, "image/png", png(400, 200, COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)]));
		});
		s.route("GET", "/Mobile/Info/InfoDetail", q -> {
			Store.Page p = q.store.pages.get(q.param("type"));
			return p == null ? html(404, "页面不存在", "") : html(200, p.title, "<p>" + p.body + "</p>");
		});
		// the app download named by /api/Android "Download" (an archive naming the published version)
		s.route("GET", "/upload_files/*", q -> {
			// Whatever file the path names, this stub sends a ZIP holding only version.txt with
			// the published version number, under the Android package type; unlike a real app
			// download, it cannot be installed.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(q.store.app.versionNo.getBytes(StandardCharsets.UTF_8));
			}
			return bytes(200, "application/vnd.android.package-archive", out.toByteArray());
		});
	}

	/** A w x h PNG of one colour (RGB, 8 bits). */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
