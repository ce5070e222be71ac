/*
 * Drives the merge screen: a first scan names the target container and asks whether to release it,
 * a second scan adds a source, and the merge button moves the source's cargo onto the target in
 * the stub's containers table. The tests also follow the merged-list screen, label printing, and
 * the path from a failed release to the forced release screen and back as an activity result.
 * Every step relies on ContainerTestBase's settle, so each scan or press returns with the stub's
 * answer applied.
 */
package com.zaldara.pda.container;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.ForcedContainerReleaseActivity;
import com.zaldara.pda.activity.merge.MergeLogShow;
import com.zaldara.pda.activity.merge.NewCargoMergeActivity;
import com.zaldara.pda.activity.receive.compose.CargoReceiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Merge containers [PDA06]: target and sources, release and forced release, merged list, label. */
public class MergeTest extends ContainerTestBase {

    private NewCargoMergeActivity open() {
        return start(NewCargoMergeActivity.class, new Intent()); // MainActivity.GetPermissionIntent("PDA06")
    }

    /** Scans a bare code as the target and declines the release. */
    private void target(String code) {
        // Declining the release keeps the target loaded with its cargo, whereas confirming it
        // empties the target.
        scan(code);
        assertEquals("是否释放容器" + code, alertMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Counts the files in target/printed as printed labels; File.list gives null when the folder
     * is missing, which counts as 0.
     */
    private static int printed() {
        String[] f = new File("target/printed").list();
        return f == null ? 0 : f.length;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void mergesListsAndPrintsTheLabel() {
        NewCargoMergeActivity a = open();
        target("AKE10001CZ");
        assertEquals("AKE10001CZ", text(a, R.id.etConCode1));
        // The weight field shows the target's 450 kg.
        assertEquals("450.00", text(a, R.id.etWeight));
        // Each lookup also stores the code in the local suggestions database.
        assertTrue(autocompleteHas("AKE10001CZ"));      // each lookup feeds the code suggestions
        scan("PMC20001CZ");
        assertEquals("PMC20001CZ", text(a, R.id.etConCode2));
        // With the source included, the shown weight rises from 450 to 800.
        assertEquals("800.00", text(a, R.id.etWeight));

        click(a, R.id.btnMerge1);
        assertEquals("是否进行合货", alertMessage());
        confirm();
        // On success the source field is cleared, the target's stub row holds 4 cargo lines, and
        // the source's row holds none.
        assertEquals("合货成功", lastToast());
        assertEquals("", text(a, R.id.etConCode2));
        assertEquals(4, ((List<Object>) row("AKE10001CZ").get("cargo")).size());
        assertTrue(((List<Object>) row("PMC20001CZ").get("cargo")).isEmpty());

        // Tapping the target code opens the merge log, which lists the merged source.
        click(a, R.id.tvConCode1);
        Intent list = nextStarted();
        assertEquals(MergeLogShow.class.getName(), list.getComponent().getClassName());
        MergeLogShow log = start(MergeLogShow.class, list);
        assertEquals("AKE10001CZ", text(log, R.id.tvTargetConCode));
        ListView lv = log.findViewById(R.id.lvContainers);
        assertEquals("PMC20001CZ", lv.getAdapter().getItem(0));
        log.finish();

        click(a, R.id.btnRefreshPrinter);
        Spinner printers = a.findViewById(R.id.printSpinner);
        // Picks the printer by its shown name once the refresh has filled the spinner.
        for (int i = 0; i < printers.getCount(); i++)
            if ("1号打印机".equals(printers.getItemAtPosition(i))) printers.setSelection(i);
        int before = printed();
        click(a, R.id.btnPrintQRCode);
        // Printing runs in the background, so the test waits up to 8 seconds for a new file, after
        // which the stub shows one tag issued.
        until(() -> printed() > before, 8000);
        assertEquals(1, State.map("container").get("tagID"));
    }

    @Test
    public void sourcesMustBeRecheckedAndOnTheTargetsManifest() {
        NewCargoMergeActivity a = open();
        target("AKE10001CZ");
        // A source not yet rechecked is refused, and so is one on another manifest; both leave the
        // source field empty and the weight at the target's 450.
        scan("AKE10002CZ");
        assertEquals("容器AKE10002CZ未复磅，不允许合货", lastToast());
        assertEquals("", text(a, R.id.etConCode2));
        scan("AKE10006CZ");
        assertEquals("当前容器所在舱单与目标容器舱单不一致", lastToast());
        assertEquals("", text(a, R.id.etConCode2));
        assertEquals("450.00", text(a, R.id.etWeight));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void changedContainerIsRefreshedBeforeMerging() {
        NewCargoMergeActivity a = open();
        target("AKE10001CZ");
        scan("PMC20001CZ");
        // Adds a 50 kg line to the source's stub row and bumps its version, as if another device
        // had changed it after the scan.
        Map<String, Object> pmc = row("PMC20001CZ");   // another PDA adds cargo to the source meanwhile
        Map<String, Object> line = new java.util.LinkedHashMap<>();
        line.put("cargoId", 1010);
        line.put("awbPrefix", "784");
        line.put("awbNo", "92345673");
        line.put("piece", 1);
        line.put("weight", 50);
        line.put("grade", "C");
        ((List<Object>) pmc.get("cargo")).add(line);
        pmc.put("version", 1);

        click(a, R.id.btnMerge1);
        confirm();
        // The merge is not done: the screen reloads the source, showing 850 (800 plus the new 50
        // kg), and asks for another press, which then succeeds.
        assertEquals("请点击合货按钮进行合货", lastToast());
        assertEquals("PMC20001CZ", text(a, R.id.etConCode2));
        assertEquals("850.00", text(a, R.id.etWeight));
        click(a, R.id.btnMerge1);
        confirm();
        assertEquals("合货成功", lastToast());
    }

    @Test
    public void releasedTargetTakesOnlyLabelledSources() {
        NewCargoMergeActivity a = open();
        scan("AKE10001CZ");
        // Confirming the release empties the target, so its weight reads 0.00.
        confirm();                                      // release it first
        assertEquals("AKE10001CZ", text(a, R.id.etConCode1));
        assertEquals("0.00", text(a, R.id.etWeight));
        scan("PMC20001CZ");
        // A released target accepts no scanned container code as a source.
        assertEquals("因为目标容器不在舱单上，源容器不允许扫描容器号输入", lastToast());
    }

    @Test
    public void failedReleaseOpensForcedRelease() {
        // Built through a controller so that this first screen can be paused and stopped before
        // the second one opens.
        ActivityController<NewCargoMergeActivity> first = Robolectric.buildActivity(NewCargoMergeActivity.class, new Intent()).setup();
        settle();
        target("AKE88888CZ");                           // looked up: the server holds no such container
        // Scanning the declined target again and confirming the release fails for a code the stub
        // doesn't know, and no forced release screen is started.
        scan("AKE88888CZ");
        confirm();
        assertTrue(lastToast().contains("找不到目标容器，无法释放"));
        assertNull(nextStarted());
        // A container that is being loaded is taken as the target and left on this first screen.
        target("AKE10006CZ");                           // looked up: a container being loaded
        first.pause().stop();

        NewCargoMergeActivity a = open();               // the screen again, to release it
        scan("AKE10006CZ");
        // Releasing that container fails on the new screen, which starts the forced release screen
        // with the page name CM001.
        confirm();
        Intent forced = nextStarted();
        assertEquals(ForcedContainerReleaseActivity.class.getName(), forced.getComponent().getClassName());
        assertEquals("CM001", forced.getStringExtra("page_name"));

        ForcedContainerReleaseActivity f = Robolectric.buildActivity(ForcedContainerReleaseActivity.class, forced).setup().get();
        assertEquals("AKE10006CZ", text(f, R.id.etContainerCode));
        // The confirmation code must match the shown code; a lower-case copy of the same code is
        // accepted, so the check does not depend on case.
        type(f, R.id.etContainerCodeConfirm, "ake10002cz");
        click(f, R.id.btnRelease);
        assertEquals("容器号不相同，请检查容器号", lastToast());
        type(f, R.id.etContainerCodeConfirm, "ake10006cz");
        click(f, R.id.btnRelease);
        assertEquals("强制释放成功", lastToast());
        f.finish();
        // Finishing sets the forced release result code, which the merge screen must receive.
        assertEquals(CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_RESULT_CODE, shadowOf(f).getResultCode());

        // Delivers that result to the merge screen by hand, after which the screen shows the
        // container as the released target with weight 0.00, and the stub row is emptied.
        shadowOf(a).receiveResult(forced, CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_RESULT_CODE, shadowOf(f).getResultIntent());
        settle();
        assertEquals("AKE10006CZ", text(a, R.id.etConCode1));
        assertEquals("0.00", text(a, R.id.etWeight));
        assertTrue(((List<?>) row("AKE10006CZ").get("cargo")).isEmpty());
    }
}
