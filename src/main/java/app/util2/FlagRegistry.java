/*
 * Builds a fixed lookup table from lowercase two-letter keys to FlagStyle pairs, each holding a
 * drawable resource id and a packed color int. The static initializer fills a local HashMap once,
 * when the class is first initialized, then publishes it through flagsByCode as a read-only view,
 * so callers can only read it, with get, containsKey or iteration. Nothing is computed at lookup
 * time: every value is a literal written here, and callers make no setup call before reading.
 */
package app.util2;

import com.lanlalin.myip.ipaddress.speedtest.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract with no abstract members and no instances created here, so it serves only as a
 * holder for the static table; code reaches it through FlagRegistry.flagsByCode, and that first
 * access runs the static block.
 */
public abstract class FlagRegistry {
    /**
     * Keys match exactly as written below, lowercase and two characters, and HashMap lookups are
     * case-sensitive, so get("US") returns null while get("us") returns the entry; callers should
     * lowercase input first. A key with no entry, including null, yields null rather than a
     * default style, so callers need their own fallback. The view rejects put, remove and clear
     * with UnsupportedOperationException.
     */
    public static final Map<String, FlagStyle> flagsByCode;

    static {
        // Filled only inside this block and never stored anywhere else, so once it is wrapped
        // below, the wrapper is the only way to reach it and its contents cannot change. It starts
        // at default capacity and rehashes as the 250 entries go in, a cost paid once during class
        // initialization.
        Map<String, FlagStyle> data = new HashMap<>();
        // Each entry pairs a key with the drawable named flag_ plus that key and a @ColorInt
        // value. The R.drawable field must exist for the line to compile, so a new key needs its
        // drawable resource added first. Colors are packed ARGB ints and print as negative numbers
        // because the top byte holds alpha, and an alpha byte with its high bit set makes the
        // signed int negative; for example, -1 is 0xFFFFFFFF, opaque white.
        data.put("ad", new FlagStyle(R.drawable.flag_ad, -6662061));
        data.put("ae", new FlagStyle(R.drawable.flag_ae, -7318973));
        data.put("af", new FlagStyle(R.drawable.flag_af, -12304372));
        data.put("ag", new FlagStyle(R.drawable.flag_ag, -7326409));
        data.put("ai", new FlagStyle(R.drawable.flag_ai, -12828555));
        data.put("al", new FlagStyle(R.drawable.flag_al, -2030845));
        data.put("am", new FlagStyle(R.drawable.flag_am, -6600131));
        data.put("ao", new FlagStyle(R.drawable.flag_ao, -7926270));
        data.put("aq", new FlagStyle(R.drawable.flag_aq, -8804642));
        data.put("ar", new FlagStyle(R.drawable.flag_ar, -6175260));
        data.put("as", new FlagStyle(R.drawable.flag_as, -9347699));
        data.put("at", new FlagStyle(R.drawable.flag_at, -2400140));
        // Same color int as the hm entry further down. Colors are not unique across keys, so a
        // color cannot be used to look up its key, and any mapping from colors back to keys would
        // hit collisions.
        data.put("au", new FlagStyle(R.drawable.flag_au, -12572787));
        data.put("aw", new FlagStyle(R.drawable.flag_aw, -11558218));
        data.put("ax", new FlagStyle(R.drawable.flag_ax, -9738392));
        data.put("az", new FlagStyle(R.drawable.flag_az, -10058121));
        data.put("ba", new FlagStyle(R.drawable.flag_ba, -9413016));
        data.put("bb", new FlagStyle(R.drawable.flag_bb, -11643038));
        data.put("bd", new FlagStyle(R.drawable.flag_bd, -12428469));
        data.put("be", new FlagStyle(R.drawable.flag_be, -5877227));
        data.put("bf", new FlagStyle(R.drawable.flag_bf, -6790398));
        data.put("bg", new FlagStyle(R.drawable.flag_bg, -6384255));
        data.put("bh", new FlagStyle(R.drawable.flag_bh, -2471591));
        data.put("bi", new FlagStyle(R.drawable.flag_bi, -4614526));
        data.put("bj", new FlagStyle(R.drawable.flag_bj, -5994745));
        // Shares its color with mq and re. Each put still creates its own FlagStyle, and FlagStyle
        // does not override equals, so these entries compare unequal even though their fields
        // match.
        data.put("bl", new FlagStyle(R.drawable.flag_bl, -5805425));
        data.put("bm", new FlagStyle(R.drawable.flag_bm, -3983028));
        data.put("bn", new FlagStyle(R.drawable.flag_bn, -3231419));
        data.put("bo", new FlagStyle(R.drawable.flag_bo, -6717919));
        // Shares its color with nl below; only the drawable id tells the two styles apart.
        data.put("bq", new FlagStyle(R.drawable.flag_bq, -6654319));
        data.put("br", new FlagStyle(R.drawable.flag_br, -11033526));
        data.put("bs", new FlagStyle(R.drawable.flag_bs, -13527692));
        data.put("bt", new FlagStyle(R.drawable.flag_bt, -416962));
        data.put("bv", new FlagStyle(R.drawable.flag_bv, -5221785));
        data.put("bw", new FlagStyle(R.drawable.flag_bw, -14834491));
        data.put("by", new FlagStyle(R.drawable.flag_by, -6732262));
        data.put("bz", new FlagStyle(R.drawable.flag_bz, -10130807));
        // Entries are written in strictly ascending key order, which keeps every key distinct. A
        // repeated key would not fail: put would overwrite the earlier value without any error.
        data.put("ca", new FlagStyle(R.drawable.flag_ca, -1605254));
        data.put("cc", new FlagStyle(R.drawable.flag_cc, -15431933));
        data.put("cd", new FlagStyle(R.drawable.flag_cd, -11766091));
        data.put("cf", new FlagStyle(R.drawable.flag_cf, -6583194));
        data.put("cg", new FlagStyle(R.drawable.flag_cg, -5267710));
        data.put("ch", new FlagStyle(R.drawable.flag_ch, -120792));
        data.put("ci", new FlagStyle(R.drawable.flag_ci, -5517994));
        data.put("ck", new FlagStyle(R.drawable.flag_ck, -13229198));
        data.put("cl", new FlagStyle(R.drawable.flag_cl, -4230272));
        data.put("cm", new FlagStyle(R.drawable.flag_cm, -6588364));
        data.put("cn", new FlagStyle(R.drawable.flag_cn, -1105114));
        data.put("co", new FlagStyle(R.drawable.flag_co, -4752854));
        data.put("cr", new FlagStyle(R.drawable.flag_cr, -6268525));
        data.put("cu", new FlagStyle(R.drawable.flag_cu, -8168056));
        data.put("cv", new FlagStyle(R.drawable.flag_cv, -11975039));
        data.put("cw", new FlagStyle(R.drawable.flag_cw, -14334092));
        data.put("cx", new FlagStyle(R.drawable.flag_cx, -14852745));
        data.put("cy", new FlagStyle(R.drawable.flag_cy, -528670));
        data.put("cz", new FlagStyle(R.drawable.flag_cz, -5343351));
        data.put("de", new FlagStyle(R.drawable.flag_de, -6273534));
        data.put("dj", new FlagStyle(R.drawable.flag_dj, -9648479));
        data.put("dk", new FlagStyle(R.drawable.flag_dk, -2799265));
        data.put("dm", new FlagStyle(R.drawable.flag_dm, -10582753));
        data.put("do", new FlagStyle(R.drawable.flag_do, -6787701));
        data.put("dz", new FlagStyle(R.drawable.flag_dz, -7755627));
        data.put("ec", new FlagStyle(R.drawable.flag_ec, -4622287));
        data.put("ee", new FlagStyle(R.drawable.flag_ee, -10648151));
        data.put("eg", new FlagStyle(R.drawable.flag_eg, -6727588));
        data.put("eh", new FlagStyle(R.drawable.flag_eh, -9281709));
        data.put("er", new FlagStyle(R.drawable.flag_er, -6588306));
        data.put("es", new FlagStyle(R.drawable.flag_es, -3578603));
        data.put("et", new FlagStyle(R.drawable.flag_et, -6523099));
        data.put("fi", new FlagStyle(R.drawable.flag_fi, -6969407));
        data.put("fj", new FlagStyle(R.drawable.flag_fj, -8149822));
        data.put("fk", new FlagStyle(R.drawable.flag_fk, -12236678));
        data.put("fm", new FlagStyle(R.drawable.flag_fm, -9593640));
        data.put("fo", new FlagStyle(R.drawable.flag_fo, -3033402));
        // The same color value appears for gf, gp, mf, pm, wf and yt, seven keys in all. Changing
        // it here changes only this key, because every entry is its own literal.
        data.put("fr", new FlagStyle(R.drawable.flag_fr, -6592386));
        data.put("ga", new FlagStyle(R.drawable.flag_ga, -9983935));
        data.put("gb", new FlagStyle(R.drawable.flag_gb, -5084796));
        data.put("gd", new FlagStyle(R.drawable.flag_gd, -5673933));
        data.put("ge", new FlagStyle(R.drawable.flag_ge, -89181));
        // Repeats the fr color value but points at its own drawable, flag_gf.
        data.put("gf", new FlagStyle(R.drawable.flag_gf, -6592386));
        data.put("gg", new FlagStyle(R.drawable.flag_gg, -542555));
        data.put("gh", new FlagStyle(R.drawable.flag_gh, -7116247));
        data.put("gi", new FlagStyle(R.drawable.flag_gi, -2130046));
        data.put("gl", new FlagStyle(R.drawable.flag_gl, -1603943));
        data.put("gm", new FlagStyle(R.drawable.flag_gm, -9547180));
        data.put("gn", new FlagStyle(R.drawable.flag_gn, -5535486));
        data.put("gp", new FlagStyle(R.drawable.flag_gp, -6592386));
        data.put("gq", new FlagStyle(R.drawable.flag_gq, -6846364));
        data.put("gr", new FlagStyle(R.drawable.flag_gr, -9002031));
        data.put("gs", new FlagStyle(R.drawable.flag_gs, -12571541));
        data.put("gt", new FlagStyle(R.drawable.flag_gt, -8210982));
        data.put("gu", new FlagStyle(R.drawable.flag_gu, -9544818));
        data.put("gw", new FlagStyle(R.drawable.flag_gw, -6848724));
        data.put("gy", new FlagStyle(R.drawable.flag_gy, -7827681));
        // Lookups depend only on the key's hash, not on where an entry sits in this list, so the
        // alphabetical layout is only for readers. Where a new entry is inserted has no effect on
        // behavior.
        data.put("hk", new FlagStyle(R.drawable.flag_hk, -4122344));
        // Same color as au; one of several keys here whose color repeats another entry's.
        data.put("hm", new FlagStyle(R.drawable.flag_hm, -12572787));
        data.put("hn", new FlagStyle(R.drawable.flag_hn, -10299670));
        data.put("hr", new FlagStyle(R.drawable.flag_hr, -5350780));
        data.put("ht", new FlagStyle(R.drawable.flag_ht, -9559699));
        data.put("hu", new FlagStyle(R.drawable.flag_hu, -5269923));
        data.put("id", new FlagStyle(R.drawable.flag_id, -819064));
        data.put("ie", new FlagStyle(R.drawable.flag_ie, -5590674));
        data.put("il", new FlagStyle(R.drawable.flag_il, -5062424));
        data.put("im", new FlagStyle(R.drawable.flag_im, -4516075));
        data.put("in", new FlagStyle(R.drawable.flag_in, -5525147));
        data.put("io", new FlagStyle(R.drawable.flag_io, -7833706));
        data.put("iq", new FlagStyle(R.drawable.flag_iq, -7055524));
        data.put("ir", new FlagStyle(R.drawable.flag_ir, -5337745));
        data.put("is", new FlagStyle(R.drawable.flag_is, -11315565));
        data.put("it", new FlagStyle(R.drawable.flag_it, -6646401));
        data.put("je", new FlagStyle(R.drawable.flag_je, -672063));
        data.put("jm", new FlagStyle(R.drawable.flag_jm, -10978813));
        data.put("jo", new FlagStyle(R.drawable.flag_jo, -8369885));
        data.put("jp", new FlagStyle(R.drawable.flag_jp, -997937));
        data.put("ke", new FlagStyle(R.drawable.flag_ke, -11191522));
        data.put("kg", new FlagStyle(R.drawable.flag_kg, -123645));
        data.put("kh", new FlagStyle(R.drawable.flag_kh, -9424777));
        data.put("ki", new FlagStyle(R.drawable.flag_ki, -4556689));
        data.put("km", new FlagStyle(R.drawable.flag_km, -6905751));
        data.put("kn", new FlagStyle(R.drawable.flag_kn, -10205175));
        data.put("kp", new FlagStyle(R.drawable.flag_kp, -6402715));
        data.put("kr", new FlagStyle(R.drawable.flag_kr, -2962478));
        data.put("kw", new FlagStyle(R.drawable.flag_kw, -8816812));
        data.put("ky", new FlagStyle(R.drawable.flag_ky, -11913871));
        data.put("kz", new FlagStyle(R.drawable.flag_kz, -12797527));
        data.put("la", new FlagStyle(R.drawable.flag_la, -8112808));
        data.put("lb", new FlagStyle(R.drawable.flag_lb, -1997953));
        data.put("lc", new FlagStyle(R.drawable.flag_lc, -8861738));
        data.put("li", new FlagStyle(R.drawable.flag_li, -9428146));
        data.put("lk", new FlagStyle(R.drawable.flag_lk, -5677796));
        data.put("lr", new FlagStyle(R.drawable.flag_lr, -3839112));
        data.put("ls", new FlagStyle(R.drawable.flag_ls, -10579040));
        data.put("lt", new FlagStyle(R.drawable.flag_lt, -6983891));
        data.put("lu", new FlagStyle(R.drawable.flag_lu, -5924429));
        data.put("lv", new FlagStyle(R.drawable.flag_lv, -5419940));
        data.put("ly", new FlagStyle(R.drawable.flag_ly, -11981284));
        // Iterating flagsByCode, for example over keySet or entrySet, follows HashMap bucket order
        // rather than this written order. Code that lists entries for display must sort them
        // itself.
        data.put("ma", new FlagStyle(R.drawable.flag_ma, -4249041));
        data.put("mc", new FlagStyle(R.drawable.flag_mc, -357224));
        data.put("md", new FlagStyle(R.drawable.flag_md, -7186366));
        data.put("me", new FlagStyle(R.drawable.flag_me, -3786727));
        data.put("mf", new FlagStyle(R.drawable.flag_mf, -6592386));
        data.put("mg", new FlagStyle(R.drawable.flag_mg, -5598086));
        data.put("mh", new FlagStyle(R.drawable.flag_mh, -9206867));
        data.put("mk", new FlagStyle(R.drawable.flag_mk, -2010621));
        data.put("ml", new FlagStyle(R.drawable.flag_ml, -5600766));
        data.put("mm", new FlagStyle(R.drawable.flag_mm, -3827653));
        data.put("mn", new FlagStyle(R.drawable.flag_mn, -6928294));
        data.put("mo", new FlagStyle(R.drawable.flag_mo, -15170454));
        data.put("mp", new FlagStyle(R.drawable.flag_mp, -13270860));
        data.put("mq", new FlagStyle(R.drawable.flag_mq, -5805425));
        data.put("mr", new FlagStyle(R.drawable.flag_mr, -11511499));
        data.put("ms", new FlagStyle(R.drawable.flag_ms, -13024397));
        data.put("mt", new FlagStyle(R.drawable.flag_mt, -2066313));
        data.put("mu", new FlagStyle(R.drawable.flag_mu, -8294850));
        data.put("mv", new FlagStyle(R.drawable.flag_mv, -6932934));
        data.put("mw", new FlagStyle(R.drawable.flag_mw, -9488358));
        data.put("mx", new FlagStyle(R.drawable.flag_mx, -6915981));
        data.put("my", new FlagStyle(R.drawable.flag_my, -5413512));
        data.put("mz", new FlagStyle(R.drawable.flag_mz, -7704818));
        data.put("na", new FlagStyle(R.drawable.flag_na, -8363200));
        data.put("nc", new FlagStyle(R.drawable.flag_nc, -10586801));
        data.put("ne", new FlagStyle(R.drawable.flag_ne, -5987493));
        data.put("nf", new FlagStyle(R.drawable.flag_nf, -10311854));
        data.put("ng", new FlagStyle(R.drawable.flag_ng, -11095923));
        data.put("ni", new FlagStyle(R.drawable.flag_ni, -11232809));
        // Same color as bq. As with all shared values, editing one literal does not update the
        // other.
        data.put("nl", new FlagStyle(R.drawable.flag_nl, -6654319));
        data.put("no", new FlagStyle(R.drawable.flag_no, -4173722));
        data.put("np", new FlagStyle(R.drawable.flag_np, -3178099));
        data.put("nr", new FlagStyle(R.drawable.flag_nr, -14600595));
        data.put("nu", new FlagStyle(R.drawable.flag_nu, -1457119));
        data.put("nz", new FlagStyle(R.drawable.flag_nz, -13485953));
        data.put("om", new FlagStyle(R.drawable.flag_om, -4621731));
        data.put("pa", new FlagStyle(R.drawable.flag_pa, -5342807));
        data.put("pe", new FlagStyle(R.drawable.flag_pe, -2139294));
        data.put("pf", new FlagStyle(R.drawable.flag_pf, -1671048));
        data.put("pg", new FlagStyle(R.drawable.flag_pg, -8121337));
        data.put("ph", new FlagStyle(R.drawable.flag_ph, -6788724));
        data.put("pk", new FlagStyle(R.drawable.flag_pk, -11696820));
        data.put("pl", new FlagStyle(R.drawable.flag_pl, -1144162));
        // pm again uses the fr color value. Searching for that literal finds all seven keys, if
        // they must be changed together to stay in step.
        data.put("pm", new FlagStyle(R.drawable.flag_pm, -6592386));
        data.put("pn", new FlagStyle(R.drawable.flag_pn, -12761993));
        data.put("pr", new FlagStyle(R.drawable.flag_pr, -5546354));
        data.put("ps", new FlagStyle(R.drawable.flag_ps, -10002639));
        data.put("pt", new FlagStyle(R.drawable.flag_pt, -6212344));
        data.put("pw", new FlagStyle(R.drawable.flag_pw, -9586767));
        data.put("py", new FlagStyle(R.drawable.flag_py, -6654828));
        data.put("qa", new FlagStyle(R.drawable.flag_qa, -5085828));
        data.put("re", new FlagStyle(R.drawable.flag_re, -5805425));
        data.put("ro", new FlagStyle(R.drawable.flag_ro, -6265029));
        data.put("rs", new FlagStyle(R.drawable.flag_rs, -5470575));
        data.put("ru", new FlagStyle(R.drawable.flag_ru, -6457449));
        data.put("rw", new FlagStyle(R.drawable.flag_rw, -11690371));
        // Resource ids from R are compile-time ints for this app's own package resources. They are
        // meaningful only when resolved through this app's Resources.
        data.put("sa", new FlagStyle(R.drawable.flag_sa, -13785832));
        data.put("sb", new FlagStyle(R.drawable.flag_sb, -14139769));
        data.put("sc", new FlagStyle(R.drawable.flag_sc, -6391451));
        data.put("sd", new FlagStyle(R.drawable.flag_sd, -8824269));
        data.put("se", new FlagStyle(R.drawable.flag_se, -11306393));
        data.put("sg", new FlagStyle(R.drawable.flag_sg, -1013367));
        data.put("sh", new FlagStyle(R.drawable.flag_sh, -12438930));
        data.put("si", new FlagStyle(R.drawable.flag_si, -6663533));
        data.put("sj", new FlagStyle(R.drawable.flag_sj, -4042400));
        data.put("sk", new FlagStyle(R.drawable.flag_sk, -4622448));
        data.put("sl", new FlagStyle(R.drawable.flag_sl, -11101542));
        data.put("sm", new FlagStyle(R.drawable.flag_sm, -7351069));
        data.put("sn", new FlagStyle(R.drawable.flag_sn, -7375344));
        data.put("so", new FlagStyle(R.drawable.flag_so, -11752193));
        data.put("sr", new FlagStyle(R.drawable.flag_sr, -7114402));
        data.put("ss", new FlagStyle(R.drawable.flag_ss, -13021868));
        data.put("st", new FlagStyle(R.drawable.flag_st, -9006046));
        data.put("sv", new FlagStyle(R.drawable.flag_sv, -10780220));
        data.put("sx", new FlagStyle(R.drawable.flag_sx, -6990205));
        data.put("sy", new FlagStyle(R.drawable.flag_sy, -7186853));
        data.put("sz", new FlagStyle(R.drawable.flag_sz, -7972000));
        data.put("tc", new FlagStyle(R.drawable.flag_tc, -11710614));
        data.put("td", new FlagStyle(R.drawable.flag_td, -5614044));
        data.put("tf", new FlagStyle(R.drawable.flag_tf, -13615204));
        data.put("tg", new FlagStyle(R.drawable.flag_tg, -7174904));
        data.put("th", new FlagStyle(R.drawable.flag_th, -6854789));
        data.put("tj", new FlagStyle(R.drawable.flag_tj, -5731991));
        data.put("tk", new FlagStyle(R.drawable.flag_tk, -13153946));
        data.put("tl", new FlagStyle(R.drawable.flag_tl, -5955310));
        data.put("tm", new FlagStyle(R.drawable.flag_tm, -13468606));
        data.put("tn", new FlagStyle(R.drawable.flag_tn, -1433552));
        data.put("to", new FlagStyle(R.drawable.flag_to, -3529950));
        data.put("tr", new FlagStyle(R.drawable.flag_tr, -1696728));
        data.put("tt", new FlagStyle(R.drawable.flag_tt, -4646631));
        data.put("tv", new FlagStyle(R.drawable.flag_tv, -12937550));
        data.put("tw", new FlagStyle(R.drawable.flag_tw, -4125649));
        data.put("tz", new FlagStyle(R.drawable.flag_tz, -14518454));
        // Both fields of each FlagStyle are final and the map is wrapped as read-only. After
        // initialization, neither the set of keys nor any id or color can change at run time, so
        // edits must be made in this source.
        data.put("ua", new FlagStyle(R.drawable.flag_ua, -8349858));
        data.put("ug", new FlagStyle(R.drawable.flag_ug, -5936368));
        data.put("um", new FlagStyle(R.drawable.flag_um, -5668722));
        data.put("us", new FlagStyle(R.drawable.flag_us, -4749679));
        data.put("uy", new FlagStyle(R.drawable.flag_uy, -6245935));
        data.put("uz", new FlagStyle(R.drawable.flag_uz, -9846623));
        data.put("va", new FlagStyle(R.drawable.flag_va, -333451));
        data.put("vc", new FlagStyle(R.drawable.flag_vc, -8670166));
        data.put("ve", new FlagStyle(R.drawable.flag_ve, -6333894));
        data.put("vg", new FlagStyle(R.drawable.flag_vg, -12438678));
        data.put("vi", new FlagStyle(R.drawable.flag_vi, -2040628));
        data.put("vn", new FlagStyle(R.drawable.flag_vn, -2214116));
        data.put("vu", new FlagStyle(R.drawable.flag_vu, -10465751));
        data.put("wf", new FlagStyle(R.drawable.flag_wf, -6592386));
        data.put("ws", new FlagStyle(R.drawable.flag_ws, -6284482));
        data.put("xk", new FlagStyle(R.drawable.flag_xk, -12953953));
        data.put("ye", new FlagStyle(R.drawable.flag_ye, -5743783));
        // Last of the seven keys that use the fr color value.
        data.put("yt", new FlagStyle(R.drawable.flag_yt, -6592386));
        data.put("za", new FlagStyle(R.drawable.flag_za, -10789029));
        data.put("zm", new FlagStyle(R.drawable.flag_zm, -12487677));
        // Last entry; the table holds exactly 250 keys at this point. Any new entry must go above
        // the wrapping step below, because the map cannot be changed after it.
        data.put("zw", new FlagStyle(R.drawable.flag_zw, -6586057));

        // Wraps rather than copies: the view reads through to data, which can be reached only
        // through this view. Because the static final field is assigned last, the initializer
        // finishes before any other class can read flagsByCode, so readers on any thread see all
        // 250 entries.
        flagsByCode = Collections.unmodifiableMap(data);
    }
}
