/*
 * Lists the waybill rows of one container for a mail offload and sends the offload request.
 * onCreate queries the container's rows. A non-empty result locks manual editing by disabling
 * btnAddAwb and offers a container release, while an empty result, or a successful plain or forced
 * release, allows adding rows through MailDrawBackAddMailActivity. Each added row is kept in
 * drawBackContainerAwbInfoList and as an original and an offload DrawBackDepartManifest under its
 * UUID; taps toggle selection and long presses edit the offload copy's pieces and weight.
 * btnOffLoadedOnclick builds a DrawBackRequest from all queried rows or from the selected added
 * rows, and a successful post closes the screen with a result state.
 */
package com.zaldara.pda.activity.drawback.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.ForcedContainerReleaseActivity;
import com.zaldara.pda.activity.drawback.common.DrawBackConstantState;
import com.zaldara.pda.activity.drawback.model.DrawBackPartContainerInfo;
import com.zaldara.pda.activity.receive.compose.CargoReceiveActivity;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.model.ContainerRelease;
import com.zaldara.pda.model.DrawBackDepartManifest;
import com.zaldara.pda.model.drawback.CargoOffLoadedContainerInfo;
import com.zaldara.pda.model.drawback.DepartManifestSplitEntity;
import com.zaldara.pda.model.drawback.DrawBackContainerAwbInfo;
import com.zaldara.pda.model.drawback.DrawBackRequest;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 容器的运单列表
 */
public class MailPartDrawBackContainerInfoActivity extends NewCommonActivity {

    public static final int FOCUS_MSG = 1;

    /**
     * Container passed in under "DRAW_BACK_PART_CONTAINER_KEY". It supplies the container code,
     * the expected draw weight that the selected total is checked against, and the PDA
     * all-container flag sent with the request.
     */
    private DrawBackPartContainerInfo drawBackPartContainerInfo;

    /**
     * Original quantities of each manually added row, keyed by the row's UUID. The edit dialog
     * uses them as upper bounds, and the duplicate check compares their cargo container IDs.
     */
    private Map<UUID,DrawBackDepartManifest> oriDepartManifestSplitEntityMap;

    /**
     * Offload copies of the same rows under the same UUIDs. The edit dialog writes the new pieces
     * and weight here, and a tap sets the same remove flag on both maps' entries.
     */
    private Map<UUID,DrawBackDepartManifest> offDepartManifestSplitEntityMap;

    /**
     * Rows of the container. It stays null until the query returns data, and both button handlers
     * treat null as "not allowed". A release success empties it and manual adds append to it.
     */
    private List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList;

    /**
     * Backing list of the adapter. Only reflashList fills it, as a copy of the rows followed by
     * one total row.
     */
    private List<DrawBackContainerAwbInfo> showDrawBackContainerAwbInfoList;

    private DrawBackPartMailAdapter drawBackPartMailAdapter;

    private ListView lvContainers;

    private TextView realWeight;

    private TextView containerCode;

    /**
     * Its enabled state doubles as the screen mode. It is disabled while the rows came from the
     * server query and enabled when rows are added by hand; taps, long presses and
     * btnOffLoadedOnclick all branch on it.
     */
    private Button btnAddAwb;

    private TextView row4Desc;

    /**
     * Stays null until postMailDrawBack succeeds; finish returns it to the caller.
     */
    private DrawBackConstantState drawBackConstantState;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_back_mail_part_container_info);
        setMyTitle(R.string.warehouse_off_loaded_mail);
        row4Desc =  (TextView) findViewById(R.id.row4Desc);
        lvContainers =  (ListView) findViewById(R.id.lvContainers);
        realWeight =  (TextView) findViewById(R.id.realDrawWeight);
        containerCode =  (TextView) findViewById(R.id.containerCode);
        btnAddAwb =  (Button) findViewById(R.id.btnAddAwb);
        oriDepartManifestSplitEntityMap = new HashMap<UUID,DrawBackDepartManifest>();
        offDepartManifestSplitEntityMap = new HashMap<UUID,DrawBackDepartManifest>();
        showDrawBackContainerAwbInfoList =  new ArrayList<DrawBackContainerAwbInfo>();
        drawBackPartMailAdapter = new DrawBackPartMailAdapter(getApplicationContext(),showDrawBackContainerAwbInfoList);
        lvContainers.setAdapter(drawBackPartMailAdapter);

        // A long press on a real row opens the pieces and weight dialog, in manual mode only.
        // Returning true marks the press as handled, while the total row and locked mode return
        // false.
        lvContainers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                DrawBackContainerAwbInfo awbInfo = (DrawBackContainerAwbInfo) parent.getAdapter().getItem(position);
                if(!awbInfo.isTotalRow()){
                    if(!btnAddAwb.isEnabled()){
                        showToast("不能修改");
                    }else{
                        // The dialog gets the original manifest, so its limits are the row's first
                        // quantities and not any edited values.
                        DrawBackDepartManifest manifest = oriDepartManifestSplitEntityMap.get(awbInfo.getUuid());
                        getManualAlertDialog(manifest,awbInfo);
                        return true;
                    }
                }
                return false;
            }
        });

        // Taps do nothing on the total row and only show a toast in locked mode.
        lvContainers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DrawBackContainerAwbInfo awbInfo = (DrawBackContainerAwbInfo) parent.getAdapter().getItem(position);
                if(!awbInfo.isTotalRow()){
                    if(!btnAddAwb.isEnabled()){
                        showToast("不能修改");
                    }else{
                        // The remove flag set on both manifests equals the row's selection before
                        // the flip below. A selected row therefore ends up unselected with
                        // isRemove true, and an unselected row ends up selected with isRemove
                        // false.
                        if(awbInfo.isSelect()){
                            DrawBackDepartManifest oriManifestMap = oriDepartManifestSplitEntityMap.get(awbInfo.getUuid());
                            oriManifestMap.setIsRemove(true);
                            DrawBackDepartManifest offManifestMap = offDepartManifestSplitEntityMap.get(awbInfo.getUuid());
                            offManifestMap.setIsRemove(true);
                        }else{
                            DrawBackDepartManifest oriManifestMap = oriDepartManifestSplitEntityMap.get(awbInfo.getUuid());
                            oriManifestMap.setIsRemove(false);
                            DrawBackDepartManifest offManifestMap = offDepartManifestSplitEntityMap.get(awbInfo.getUuid());
                            offManifestMap.setIsRemove(false);
                        }
                        awbInfo.setIsSelect(!awbInfo.isSelect());
                        reflashList();
                    }
                }
            }
        });

        // The starting intent must carry extras. When the container entry is absent, only the
        // "数据错误" toast shows and no query runs.
        drawBackPartContainerInfo = (DrawBackPartContainerInfo) getIntent().getExtras().get("DRAW_BACK_PART_CONTAINER_KEY");
        if(drawBackPartContainerInfo!=null){
            // Only the "mail" type relabels the fourth header row; other types keep the layout's
            // label. getDrawBackType must not be null here.
            if(drawBackPartContainerInfo.getDrawBackType().equals("mail")){
                row4Desc.setText("类型");
            }
            // Both views are set before the query so that request() can read the container code
            // back from containerCode.
            realWeight.setText(drawBackPartContainerInfo.getDrawWeight());
            containerCode.setText(drawBackPartContainerInfo.getContainerCode());
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    // Queries by container code and the user's city, with an empty manifest id.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("containerCode", getStrFromView(containerCode));
                    map.put("flightDep", PdaApplication.pdaApp.user.getCity());
                    map.put("ManifestId", "");
                    get(Global.CARGO_DRAW_BACK_QUERY_CONTAINER_URL, map);
                }

                @Override
                public void responseSuccess(int requestId, JSONObject response, String servletName, int busiId, Object busiObj) {
                    super.responseSuccess(requestId, response, servletName, busiId, busiObj);
                    CargoOffLoadedContainerInfo tempResponse = JsonUtil.getDataObjFromJson(response, CargoOffLoadedContainerInfo.class);
                    // A null parse result leaves drawBackContainerAwbInfoList null, so both
                    // buttons later refuse with "不允许拉货".
                    if(tempResponse!=null){
                        drawBackContainerAwbInfoList = tempResponse.getDrawBackContainerAwbInfoList();
                        // getDrawBackContainerAwbInfoList must return a list here. Rows found on
                        // the container put the screen in locked mode and ask whether to release
                        // the container first.
                        if(drawBackContainerAwbInfoList.size()>0){
                            btnAddAwb.setEnabled(false);
                            DialogUtil.showSimpleConfirmDialogYesAndNo(MailPartDrawBackContainerInfoActivity.this, getString(R.string.confirm_release), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Yes releases the container without drawing the rows; a
                                    // successful release clears them and switches to manual mode.
                                    postContainerRelease();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // No shows the queried rows with a total row and stays locked,
                                    // so offloading then sends every row that has a manifest id.
                                    reflashList();
                                    btnAddAwb.setEnabled(false);
                                }
                            });
                        }else{
                            // An empty container starts in manual mode. The empty, non-null list
                            // is kept so that adding is allowed.
                            btnAddAwb.setEnabled(true);
                        }
                    }else{
                        showToast("网络较差，未查到相关信息，请重新操作");
                    }
                }
            });
        }else{
            showToast("数据错误");
        }
    }

    /**
     * Asks the server to release this container under page name "UP003", the same page name the
     * offload request uses. A failure may hand over to ForcedContainerReleaseActivity, whose
     * result onActivityResult handles.
     */
    private void postContainerRelease(){
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                ContainerRelease containerRelease = new ContainerRelease();
                containerRelease.setContainerCode(getStrFromView(containerCode));
                containerRelease.setButtonName("002");
                containerRelease.setPageName("UP003");
                containerRelease.build(getApplicationContext());
                post(Global.CONTAINER_RELEASE_URL, containerRelease);
            }

            @Override
            public void responseError(int requestId, JSONObject response, String servletName, int busiId, Object busiObj) {
                super.responseError(requestId, response, servletName, busiId, busiObj);
                // The two messages saying the container cannot be found or is not in this city end
                // here with no further step. Any other failure opens the forced release screen.
                if(!NetworkImpl.getErrorMsg(response.toString()).contains("找不到目标容器，无法释放")
                        && !NetworkImpl.getErrorMsg(response.toString()).contains("该货卡不在当前城市")) {
                    // Reuses this screen's own intent, so its existing extras travel along with
                    // the three added ones.
                    Intent intent = getIntent();
                    intent.setClass(getApplicationContext(), ForcedContainerReleaseActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("forced_to_release_container", getStrFromView(containerCode));
                    extras.putString("page_name", "UP003");
                    extras.putString("btn_name", "002");
                    intent.putExtras(extras);
                    startActivityForResult(intent, CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE);//执行强制释放
                }
            }

            @Override
            public void responseSuccess(int requestId, JSONObject response, String servletName, int busiId, Object busiObj) {
                super.responseSuccess(requestId, response, servletName, busiId, busiObj);
                ToastUtils.showToastMessage(getApplicationContext(),"释放成功");
                // Clearing the list, rather than setting it to null, keeps adding allowed.
                // btnAddAwbOnclick then sends no flightDest because the list is empty.
                drawBackContainerAwbInfoList.clear();
                btnAddAwb.setEnabled(true);
            }
        });
    }



    /**
     * Rebuilds the displayed list from drawBackContainerAwbInfoList and adds a total row. The
     * count in its label is the number of distinct prefix plus number pairs, while weight and
     * pieces sum over every row. For example, prefix 784 number 111 at 10.5 kg and 2 pieces, the
     * same waybill at 4.25 kg and 1 piece, and 784/222 at 3 kg and 1 piece give "汇总（2）", 17.75 kg
     * and 4 pieces. With no rows the list is emptied and no total row shows.
     */
    private void reflashList(){
        if(drawBackContainerAwbInfoList.size()>0){
            DrawBackContainerAwbInfo drawBackContainerAwbInfo = new DrawBackContainerAwbInfo();
            double awbTotalWeight = 0;
            int awbTotalPiece = 0;
            Map<String,DrawBackContainerAwbInfo> has =  new HashMap<String,DrawBackContainerAwbInfo>();
            for(DrawBackContainerAwbInfo awbInfo:drawBackContainerAwbInfoList){
                has.put(awbInfo.getAwbPrefix() + awbInfo.getAwbNo(), awbInfo);
                awbTotalWeight += awbInfo.getWeight();
                awbTotalPiece += awbInfo.getPiece();
            }
            drawBackContainerAwbInfo.setAwbNo("汇总（"+has.size()+"）");
            // "#.00" rounds the total to two decimals before it is parsed back, so 19.756 becomes
            // 19.76. A zero total formats as ".00", which still parses to 0.0.
            drawBackContainerAwbInfo.setWeight(Double.valueOf(new DecimalFormat("#.00").format(awbTotalWeight)));
            drawBackContainerAwbInfo.setPiece(awbTotalPiece);
            drawBackContainerAwbInfo.setIsTotalRow(true);
            showDrawBackContainerAwbInfoList.clear();
            showDrawBackContainerAwbInfoList.addAll(drawBackContainerAwbInfoList);
            showDrawBackContainerAwbInfoList.add(drawBackContainerAwbInfo);
            drawBackPartMailAdapter.notifyDataSetChanged();
        }else{
            showDrawBackContainerAwbInfoList.clear();
            drawBackPartMailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the add screen with request code 1000 by retargeting this screen's intent, so the
     * container extras go along. A list that is still null is refused. A non-empty list passes its
     * first row's manifest id as "flightDest", or is refused when that id is blank.
     */
    public void btnAddAwbOnclick(View view){
        if(drawBackContainerAwbInfoList==null){
            showToast("不允许拉货");
        }else{
            Intent intent = getIntent();
            intent.setClass(MailPartDrawBackContainerInfoActivity.this,MailDrawBackAddMailActivity.class);
            if(drawBackContainerAwbInfoList.size()>0){
                DrawBackContainerAwbInfo awbInfo = drawBackContainerAwbInfoList.get(0);
                if(DataCheckUtil.isNullOrBlank(awbInfo.getManifestId())){
                    showToast("容器不在舱单上，不允许拉货");
                    return;
                }else{
                    intent.putExtra("flightDest", awbInfo.getManifestId());
                }
            }
            startActivityForResult(intent,1000);
        }
    }
    /**
     * Sends the offload. In locked mode every queried row with a manifest id is sent unchanged,
     * with one manifest object serving as both original and offload; with no rows nothing happens.
     * In manual mode only selected rows are sent, each with its separate original and edited
     * offload manifest, after the weight check.
     */
    public void  btnOffLoadedOnclick(View view){
        if(drawBackContainerAwbInfoList==null){
            showToast("不允许拉货");
        }else if(!btnAddAwb.isEnabled()){
            if(drawBackContainerAwbInfoList.size()>0){
                List<DepartManifestSplitEntity> departManifestSplitEntityArrayList = new ArrayList<DepartManifestSplitEntity>();
                for (DrawBackContainerAwbInfo drawBackContainerAwbInfo:drawBackContainerAwbInfoList){
                    // Rows without a manifest id are skipped; if every row is skipped, the
                    // "没有对应的舱单信息" toast shows.
                    if(!DataCheckUtil.isNullOrBlank(drawBackContainerAwbInfo.getManifestId())){
                        DrawBackDepartManifest manifest = new DrawBackDepartManifest();
                        manifest.setAwbPostfix(drawBackContainerAwbInfo.getAwbPostfix());
                        manifest.setAwbPrefix(drawBackContainerAwbInfo.getAwbPrefix());
                        manifest.setAwbNo(drawBackContainerAwbInfo.getAwbNo());
                        manifest.setCargoId(drawBackContainerAwbInfo.getCargoId());
                        manifest.setVolume(drawBackContainerAwbInfo.getVolume());
                        manifest.setContainerCode(drawBackPartContainerInfo.getContainerCode());
                        manifest.setWeight(drawBackContainerAwbInfo.getWeight());
                        manifest.setPiece(drawBackContainerAwbInfo.getPiece());
                        manifest.setManifestId(drawBackContainerAwbInfo.getManifestId());

                        DepartManifestSplitEntity departManifestSplitEntity = new DepartManifestSplitEntity();
                        departManifestSplitEntity.setManifestOff(manifest);
                        departManifestSplitEntity.setManifestOri(manifest);

                        departManifestSplitEntityArrayList.add(departManifestSplitEntity);

                    }
                }
                if(departManifestSplitEntityArrayList.size()>0){
                    DrawBackRequest drawBackRequest = new DrawBackRequest();
                    // The whole-container flag comes from the first row of the full list, which
                    // may be one of the skipped rows. A blank uldId gives "0" and any other value
                    // gives "1".
                    DrawBackContainerAwbInfo drawBackContainerAwbInfo =  drawBackContainerAwbInfoList.get(0);
                    drawBackRequest.setPDAAllContainerFlag(drawBackPartContainerInfo.getPDAAllContainerFlag());
                    drawBackRequest.setContainerCode(drawBackPartContainerInfo.getContainerCode());
                    drawBackRequest.setDepartManifestSplitEntityList(departManifestSplitEntityArrayList);
                    if(DataCheckUtil.isNullOrBlank(drawBackContainerAwbInfo.getUldId())){
                        drawBackRequest.setAllContainerFlag("0");
                    }else{
                        drawBackRequest.setAllContainerFlag("1");
                    }
                    drawBackRequest.setReason("");
                    drawBackRequest.setButtonName("001");
                    drawBackRequest.setPageName("UP003");
                    // The manifest id must split on "/" into at least four parts: flight date,
                    // flight number, departure and destination, in that order. They are read from
                    // the first kept row only.
                    String[] flightInfo = departManifestSplitEntityArrayList.get(0).getManifestOff().getManifestId().split("/");
                    drawBackRequest.setFlightDest(flightInfo[3].trim());
                    drawBackRequest.setFlightDate(flightInfo[0].trim());
                    drawBackRequest.setFlightNo(flightInfo[1].trim());
                    drawBackRequest.setFlightDep(flightInfo[2].trim());
                    drawBackRequest.build(getApplicationContext());
                    postMailDrawBack(drawBackRequest);
                } else{
                    showToast("没有对应的舱单信息");
                }
            }
        }else{
            // Manual mode: only rows with isSelect true count, and their weights are summed for
            // the tolerance check below.
            double awbTotalWeight = 0;
            List<DepartManifestSplitEntity> departManifestSplitEntityArrayList = new ArrayList<DepartManifestSplitEntity>();
            for(DrawBackContainerAwbInfo awbInfo :drawBackContainerAwbInfoList){
                if(awbInfo.isSelect()){
                    awbTotalWeight += awbInfo.getWeight();
                    DrawBackDepartManifest oriManifest = oriDepartManifestSplitEntityMap.get(awbInfo.getUuid());
                    DrawBackDepartManifest offManifest = offDepartManifestSplitEntityMap.get(awbInfo.getUuid());
                    DepartManifestSplitEntity departManifestSplitEntity = new DepartManifestSplitEntity();
                    // A blank cargo container id becomes batch id -1. Otherwise the id must parse
                    // as a long, or Long.valueOf throws NumberFormatException.
                    if(DataCheckUtil.isNullOrBlank(oriManifest.getCargoContainerID())) {
                        departManifestSplitEntity.containerInfoBatchID = -1L;
                    } else{
                        departManifestSplitEntity.containerInfoBatchID = Long.valueOf(oriManifest.getCargoContainerID());
                    }
                    departManifestSplitEntity.setManifestOff(offManifest);
                    departManifestSplitEntity.setManifestOri(oriManifest);
                    departManifestSplitEntityArrayList.add(departManifestSplitEntity);
                }
            }
            // A total of zero or less means no usable row is selected, for example when no row is
            // selected at all.
            if(awbTotalWeight<=0){
                showToast("请选择需要拉货的运单");
            }else{
                // The selected total must lie within 50 kg either side of the container's draw
                // weight, bounds included. With draw weight "120", a total of 115 (dif -5) or 170
                // (dif 50) passes, and 171 (dif 51) is refused. getDrawWeight must parse as a
                // number.
                double dif = awbTotalWeight - Double.valueOf(drawBackPartContainerInfo.getDrawWeight());
                if(dif>50 || dif<-50){
                    showToast("总重量与容器拉货重量误差超出正负50公斤，不允许拉货");
                }else{
                    if(departManifestSplitEntityArrayList.size()>0){
                        DrawBackRequest drawBackRequest = new DrawBackRequest();
                        drawBackRequest.setPDAAllContainerFlag(drawBackPartContainerInfo.getPDAAllContainerFlag());
                        drawBackRequest.setContainerCode(drawBackPartContainerInfo.getContainerCode());
                        drawBackRequest.setDepartManifestSplitEntityList(departManifestSplitEntityArrayList);
                        drawBackRequest.setReason("");
                        // Manual offloads always send whole-container flag "0".
                        drawBackRequest.setAllContainerFlag("0");
                        drawBackRequest.setButtonName("001");
                        drawBackRequest.setPageName("UP003");
                        // Unlike the locked branch, flight data here comes from the first row of
                        // the full list rather than the first selected row. The parts are read in
                        // the same order: date, number, departure, destination.
                        String[] flightInfo = drawBackContainerAwbInfoList.get(0).getManifestId().split("/");
                        drawBackRequest.setFlightDest(flightInfo[3].trim());
                        drawBackRequest.setFlightDate(flightInfo[0].trim());
                        drawBackRequest.setFlightNo(flightInfo[1].trim());
                        drawBackRequest.setFlightDep(flightInfo[2].trim());
                        drawBackRequest.build(getApplicationContext());
                        postMailDrawBack(drawBackRequest);
                    } else{
                        showToast("没有对应的舱单信息");
                    }
                }
            }
        }
    }

    /**
     * Posts the built request. On success it records state 1 with the container code and flight
     * destination, then closes, so finish hands that state back to the caller.
     */
    private void postMailDrawBack(final DrawBackRequest drawBackRequest){
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                post(Global.WAREHOUSE_MAIL_DRAW_BACK_URL, drawBackRequest);
            }

            @Override
            public void responseSuccess(int requestId, JSONObject response, String servletName, int busiId, Object busiObj) {
                super.responseSuccess(requestId, response, servletName, busiId, busiObj);
                drawBackConstantState = new DrawBackConstantState(1,drawBackRequest.getContainerCode(),drawBackRequest.getFlightDest());
                finish();
            }
        });
    }

    //  处理添加邮件页面返回的运单
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // For a forced release result, data must not be null when both codes match.
        super.onActivityResult(requestCode, resultCode, data);

        // A successful forced release frees the container as a plain release does: the list is
        // emptied and manual adding is enabled.
        if (requestCode == CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE
                && resultCode == CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_RESULT_CODE
                && data.getBooleanExtra(ForcedContainerReleaseActivity.RELEASE_SUCCESS, false)) {
            drawBackContainerAwbInfoList.clear();
            btnAddAwb.setEnabled(true);
        }
        // The add screen answers request 1000 with result 1001.
        if(requestCode== 1000 && resultCode == 1001){

            // A 1000/1001 result must carry extras; a null row among them is ignored.
            DrawBackContainerAwbInfo drawBackContainerAwbInfo = (DrawBackContainerAwbInfo) data.getExtras().get("drawBackContainerAwbInfo");

            if(drawBackContainerAwbInfo!=null){
                // Duplicate check: a new row is rejected with a toast asking to edit the existing
                // row instead when its trimmed cargo container ID equals, ignoring case, one
                // already in the original map. Both IDs must be non-null.
                Set<UUID> hashSet =  oriDepartManifestSplitEntityMap.keySet();
                boolean ischongfu = false;
                for(UUID uuid:hashSet){
                    DrawBackDepartManifest awbInfo = oriDepartManifestSplitEntityMap.get(uuid);
                    if(awbInfo.getCargoContainerID().trim().equalsIgnoreCase(drawBackContainerAwbInfo.getCargoContainerId().trim())){
                        ischongfu = true;
                        break;
                    }
                }
                if(ischongfu){
                    ToastUtils.showToastMessage(getApplicationContext(),"添加的运单已经在列表中，请修改相应的件数重量");
                }else{
                    // Two separate manifests are built so that edits to the offload copy never
                    // change the original limits. The original keeps the row's own container code,
                    // and the offload copy takes this screen's container code.
                    DrawBackDepartManifest oriDrawBackDepartManifest = new DrawBackDepartManifest();
                    oriDrawBackDepartManifest.setWeight(drawBackContainerAwbInfo.getWeight());
                    oriDrawBackDepartManifest.setCargoId(drawBackContainerAwbInfo.getCargoId());
                    oriDrawBackDepartManifest.setPiece(drawBackContainerAwbInfo.getPiece());
                    oriDrawBackDepartManifest.setAwbNo(drawBackContainerAwbInfo.getAwbNo());
                    oriDrawBackDepartManifest.setAwbPrefix(drawBackContainerAwbInfo.getAwbPrefix());
                    oriDrawBackDepartManifest.setAwbPostfix(drawBackContainerAwbInfo.getAwbPostfix());
                    oriDrawBackDepartManifest.setManifestId(drawBackContainerAwbInfo.getManifestId());
                    oriDrawBackDepartManifest.setUuid(drawBackContainerAwbInfo.getUuid());
                    oriDrawBackDepartManifest.setContainerCode(drawBackContainerAwbInfo.getContainerCode());
                    oriDrawBackDepartManifest.setIsRemove(false);
                    oriDrawBackDepartManifest.setVolume(drawBackContainerAwbInfo.getVolume());
                    oriDrawBackDepartManifest.setCargoContainerID(drawBackContainerAwbInfo.getCargoContainerId());

                    DrawBackDepartManifest offDrawBackDepartManifest = new DrawBackDepartManifest();
                    offDrawBackDepartManifest.setWeight(drawBackContainerAwbInfo.getWeight());
                    offDrawBackDepartManifest.setCargoId(drawBackContainerAwbInfo.getCargoId());
                    offDrawBackDepartManifest.setPiece(drawBackContainerAwbInfo.getPiece());
                    offDrawBackDepartManifest.setAwbNo(drawBackContainerAwbInfo.getAwbNo());
                    offDrawBackDepartManifest.setAwbPrefix(drawBackContainerAwbInfo.getAwbPrefix());
                    offDrawBackDepartManifest.setAwbPostfix(drawBackContainerAwbInfo.getAwbPostfix());
                    offDrawBackDepartManifest.setManifestId(drawBackContainerAwbInfo.getManifestId());

                    offDrawBackDepartManifest.setUuid(drawBackContainerAwbInfo.getUuid());
                    offDrawBackDepartManifest.setContainerCode(drawBackPartContainerInfo.getContainerCode());
                    offDrawBackDepartManifest.setIsRemove(false);
                    offDrawBackDepartManifest.setCargoContainerID(drawBackContainerAwbInfo.getCargoContainerId());


                    oriDepartManifestSplitEntityMap.put(drawBackContainerAwbInfo.getUuid(),oriDrawBackDepartManifest);
                    offDepartManifestSplitEntityMap.put(drawBackContainerAwbInfo.getUuid(), offDrawBackDepartManifest);
                    // The row joins the list only after both maps hold its UUID, because taps and
                    // the dialog look it up there.
                    drawBackContainerAwbInfoList.add(drawBackContainerAwbInfo);
                    reflashList();
                }
            }
        }
    }
    /**
     * Edit dialog for one manually added row, prefilled with its original pieces and weight. It
     * stays open on bad input by clearing the Dialog's private "mShowing" flag, so the dismiss
     * that follows a button click does nothing; setting the flag back to true lets the dialog
     * close.
     */
    private void getManualAlertDialog(final DrawBackDepartManifest  manifest, final DrawBackContainerAwbInfo awbInfo){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        builder.setCancelable(false);
        builder.setTitle("手动添加");
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.update_draw_back_mail_info, null);
        builder.setView(view);

        final EditText etPiece = (EditText)view.findViewById(R.id.etPiece);
        final EditText etWeight = (EditText)view.findViewById(R.id.etWeight);

        etPiece.setText(manifest.getPiece()+"");
        etWeight.setText(manifest.getWeight()+"");

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Field field = null;
                try {
                    // The field is looked up on the superclass of the dialog's runtime class,
                    // which for an AlertDialog is Dialog, where the field is declared.
                    field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                // Both fields must first parse as numbers. The checks then run in this order: weight
                // above 0, weight not above the original, pieces above 0, pieces not above the
                // original. The first one that fails shows its toast and keeps the dialog open.
                try {
                    Double.valueOf(etWeight.getText().toString());
                    Integer.valueOf(etPiece.getText().toString());
                } catch (NumberFormatException nfe) {
                    showToast("请输入有效的件数和重量");
                    try {
                        field.set(dialogInterface,false);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if(Double.valueOf(etWeight.getText().toString())<=0){
                    showToast("重量不能小于等于0");
                    try {
                        field.set(dialogInterface,false);
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                if(Double.valueOf(etWeight.getText().toString())>manifest.getWeight()){
                    showToast("重量不能大于原重量");
                    try {
                        field.set(dialogInterface,false);
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                if(Integer.valueOf(etPiece.getText().toString())<=0){
                    showToast("件数不能小于等于0");
                    try {
                        field.set(dialogInterface,false);
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                if(Integer.valueOf(etPiece.getText().toString())>manifest.getPiece()){
                    showToast("件数不能大于原件数");
                    try {
                        field.set(dialogInterface,false);
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                // Valid input updates the shown row and the offload copy, never the original
                // manifest, so later edits are still bounded by the first values. For example,
                // with an original of 8 pieces and 40 kg, an input of 3 pieces and 12.5 kg passes.
                awbInfo.setWeight(Double.valueOf(etWeight.getText().toString()));
                awbInfo.setPiece(Integer.valueOf(etPiece.getText().toString()));

                DrawBackDepartManifest manifest1 = offDepartManifestSplitEntityMap.get(manifest.getUuid());

                manifest1.setWeight(Double.valueOf(etWeight.getText().toString()));
                manifest1.setPiece(Integer.valueOf(etPiece.getText().toString()));
                reflashList();
                // Setting the flag back to true lets the dismiss that follows the click close the
                // dialog.
                try {
                    field.set(dialogInterface, true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel restores the flag to true. After a failed confirm the flag is false, and the
        // dialog would otherwise not close.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    final Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialogInterface,true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Every close returns result UPDATE_OFF_LOADED_STATE_RSP with the draw-back state. That state
     * is null unless postMailDrawBack succeeded.
     */
    public void finish(){
        Intent intent = new Intent();
        intent.putExtra("cargoOffLoadedState",drawBackConstantState);
        setResult(DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP,intent);
        super.finish();
    }
}
