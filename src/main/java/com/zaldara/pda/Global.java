/*
 * Holds the app's shared configuration as static state: fixed review and request codes, settings
 * and keys read once from a bundled properties file, and the server endpoint URLs, each built by
 * joining a host prefix to a path. Java runs the static initializers and field initializers in
 * textual order the first time the class is touched. The properties block runs first, then the
 * activity-to-data-type map, and last the map of endpoint URLs, which relies on every URL field
 * above it already being assigned. Each endpoint string is computed once at class load, so
 * changing a host field later does not change the URLs already built from it. Callers read the
 * fields directly; only getDataTypeIndex wraps access.
 */
package com.zaldara.pda;

import com.zaldara.pda.activity.merge.NewCargoMergeActivity;
import com.zaldara.pda.common.LogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Global {

    /**
     * HOST_PDA, LOGIN_HOST and HOST hold the same text, but only LOGIN_URL is built from
     * LOGIN_HOST. Sending login to a different server means changing LOGIN_HOST; changing HOST
     * alone leaves login where it is.
     */
    public static final String HOST_PDA = "http://pda-ws.example/pda/";
    public static final String LOGIN_HOST = "http://pda-ws.example/pda/";
    public static final String CHECK_NETWORK_SERVICE = "com_zaldara_check_network_service";
    /**
     * The five review codes (8, 6, 5, 3, 4) are distinct compile-time constants, so they can serve
     * as switch case labels without overlapping.
     */
    public static final int CARGO_RECEIVER_REVIEW = 8;
    public static final int POP_REVIEW_VERIFY = 6;
    public static final int REVIEW_CANCEL = 5;
    public static final int REVIEW_CORRECT = 3;
    public static final int REVIEW_WRONG = 4;
    /**
     * Starts at zero when the class loads and is shared by every reader; nothing in this class
     * increments or resets it.
     */
    public static int count = 0;
    /**
     * Filled from the SCAN_LOGIN_AES_KEY property, while ENCRYPT_SCAN_LOGIN_AES_KEY below comes
     * from a property of a different name, so the two hold separate values. All of these key
     * fields stay null when the properties file cannot be loaded.
     */
    public static String encrypt;
    public static String ENCRYPT_SCAN_LOGIN_AES_KEY;
    public static String ENCRYPT_DEFAULT_PUBLIC_KEY;
    public static String ENCRYPT_DEFAULT_PRIVATE_KEY;
    public static String ENCRYPT_LOG_INFO_AES_KEY;
    public static String SHARED_PREFERENCES_AES_KEY;
    /**
     * Becomes true only when the IS_PRODUCTION property reads "true" in any letter case; a missing
     * property, any other text or a failed load leaves it false.
     */
    public static boolean IS_PRODUCTION;
    public static String DATA_PATH;
    public static String optCity;
    /**
     * Built by splitting the XNRQS property on "/", so a value of A/B/C gives the list [A, B, C].
     * Arrays.asList returns a fixed-size list, so add and remove on it throw
     * UnsupportedOperationException.
     */
    public static List<String> XNRQS;
    public static long DEFAULT_TONCE;
    public static String UPDATE_URL = "http://appstore.example/appstore/api/appstore/ws/detail/YOUR_APP_ID";

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String SCAN_RESULT = "scan_result";
    public static final int REQUEST_CODE_SCAN = 10;
    /**
     * Base for the J_ and HAK_ endpoints. Those fields copy the prefix at class load, so assigning
     * a new value here at runtime leaves them pointing at the old host.
     */
    public static String HAK_JAVA_HOST = "http://pda-java.example/pda/";
    /**
     * Base for the COCC_ endpoints and the container-list URLs, which are bound at class load in
     * the same way as those built from HAK_JAVA_HOST.
     */
    public static String COCC_SERVER = "http://pda-java.example/cocc/pda/";
    /**
     * The literal is only a fallback: the static block below replaces it with the file's
     * HOST_FOR_MP value when that key is present. It is declared above the block so the block can
     * pass it as the default, and the message URLs declared further down are initialized after the
     * block, so they use whatever value the block left.
     */
    public static String HOST_FOR_MP = "https://203.0.113.10:8443/mp/";//消息推送使用的地址
    /**
     * Prefix for most api/ endpoints. It is not final, yet every URL built from it is fixed when
     * the class loads.
     */
    public static String HOST = "http://pda-ws.example/pda/";


    static {

        // The leading slash makes the resource path absolute from the classpath root, so the class
        // used to locate it has no bearing on which file is found.
        Properties pro = new Properties();
        try {
            // If the resource is absent, getResourceAsStream returns null and Properties.load
            // throws NullPointerException. The generic catch below takes it, and every field
            // assigned after this line keeps its default.
            pro.load(LoginActivity.class.getResourceAsStream("/assets/pda.properties"));
            encrypt = pro.getProperty("SCAN_LOGIN_AES_KEY");
            ENCRYPT_SCAN_LOGIN_AES_KEY = pro.getProperty("ENCRYPT_SCAN_LOGIN_AES_KEY");
            ENCRYPT_DEFAULT_PUBLIC_KEY = pro.getProperty("ENCRYPT_DEFAULT_PUBLIC_KEY");
            ENCRYPT_DEFAULT_PRIVATE_KEY = pro.getProperty("ENCRYPT_DEFAULT_PRIVATE_KEY");
            ENCRYPT_LOG_INFO_AES_KEY = pro.getProperty("ENCRYPT_LOG_INFO_AES_KEY");
            SHARED_PREFERENCES_AES_KEY = pro.getProperty("SHARED_PREFERENCES_AES_KEY");
            IS_PRODUCTION = Boolean.parseBoolean(pro.getProperty("IS_PRODUCTION"));
            DATA_PATH = pro.getProperty("DATA_PATH");
            // A missing XNRQS property makes split throw NullPointerException. Because this line
            // runs before HOST_FOR_MP is read, the literal default of HOST_FOR_MP then stays in
            // place.
            XNRQS = Arrays.asList(pro.getProperty("XNRQS").split("/"));
            // The two-argument getProperty returns its second argument when the key is absent, so
            // a file without HOST_FOR_MP keeps the literal assigned at the field.
            HOST_FOR_MP = pro.getProperty("HOST_FOR_MP", HOST_FOR_MP);
        } catch (IOException ioe) {
            // Both catches only log the message. Class initialization still completes, and the
            // fields assigned before the exception keep their loaded values.
            LogUtil.d("", "加载配置文件错误 ：" + ioe.getMessage());
        } catch (Exception e) {
            // Catches the NullPointerException from a missing file or missing XNRQS property, so
            // neither one makes class initialization fail.
            LogUtil.d("", "加载配置文件错误 ：" + e.getMessage());
        }

        // Sits outside the try, so it is zero whether or not loading succeeded.
        DEFAULT_TONCE = 0;
    }

    //offline的数据类型

    public static String[] OFFLING_DATA_TYPE = {"010", "020", "030", "040", "050"};
    /**
     * Keyed by Class object. It is filled once in the static block below and afterwards read only
     * through getDataTypeIndex.
     */
    private static Map<Class, Integer> DATA_TYPE = new HashMap<>();

    static {
        // NewCargoMergeActivity is the only class registered, with value 2; every other class
        // looks up as absent.
        DATA_TYPE.put(NewCargoMergeActivity.class, 2);
    }

    /**
     * Returns the stored Integer for a registered class and null for anything else, including a
     * null argument. A caller that unboxes the result to int throws NullPointerException for an
     * unregistered class.
     */
    public static Integer getDataTypeIndex(Class className) {
        return DATA_TYPE.get(className);
    }

    /**
     * The J_ endpoints are built from HAK_JAVA_HOST rather than HOST, so they go to the other
     * server. Some paths end in .do and some do not, and each must match the server's path
     * exactly.
     */
    public static String J_QUERY_AWB_INFO = HAK_JAVA_HOST + "cargoreceive/getReceiveInfo";
    public static String J_CHECK_OVER_WEIGHT = HAK_JAVA_HOST + "cargoreceive/checkOverWeight.do";
    public static String J_GET_RECEIVE_DETAIL = HAK_JAVA_HOST + "cargoreceive/getReceiveDetail.do";
    public static String J_CARGO_RECIEVE = HAK_JAVA_HOST + "cargoreceive/cargoReceive.do";
    public static String J_VALIDATE_CITY_CODE = HAK_JAVA_HOST + "city/validate.do";
    // 离线操作类型
    public static String OFFLING_OPEATE_TYPE_ADD     = "add";
    /**
     * The offline operation types are plain strings and not final, so reassigning one changes it
     * for every reader.
     */
    public static String OFFLING_OPEATE_TYPE_DEL     = "del";
    public static String OFFLING_OPEATE_TYPE_UPP	 = "upp";

    public static final String DATAPICKER_KEY = "dp_time";

    // 日期选择器
    public static final int REQUEST_CODE_DATE_PICKER = 1;

    // 自动登出时间
    public static int AUTO_LOGOUT_TIME = 60;

    public static final String DB_FILE = "container";

    // 地址
    public static String LOGIN_URL                                = LOGIN_HOST + "api/login";
    /**
     * From here each URL is a host plus a fixed path, evaluated once during class initialization
     * in declaration order. A field that referenced a host declared further down the file would
     * still see null at this point and would begin with the text "null".
     */
    public static String LOGOUT_URL                               = HOST + "api/logout";
    public static String FLIGHT_INFO_URL                          = HOST + "api/Flight";
    public static String CARGO_SAVE_PDA_CONTAINER_TAG_URL         = HOST + "api/SavePdaContainerTag";
    public static String LOAD_MANIFEST_PRINT_URL                  = HOST + "api/PrintClient";
    public static String RECORD_PRINT_QRCODE_LOG_URL              = HOST + "api/PrintCodeLog";
    public static String NEW_RECORD_PRINT_QRCODE_LOG_URL              = HOST + "api/NewPrintCodeLog";
    public static String QUERY_PRINTER_LIST_URL                   = HOST + "api/PrinterList";
    public static String QUERY_CONTAINER_TYPE_URL                 = HOST + "api/ContainerType";
    public static String CARGO_RECEIVE_AGENT_URL                  = HOST + "api/cargoreceiveagent";//地面代理收货update
    /**
     * Differs from CARGO_RECEIVE_AGENT_URL only in letter case. String equality and HashMap keys
     * are case-sensitive, so NO_OFFLINE_OPER_URL holds one entry for each.
     */
    public static String QUERY_RECEIVING_SHIPMENT                 = HOST + "api/CargoReceiveAgent";

    public static String CARGO_RECEIVE_DIRECT_URL                 = HOST + "api/cargoreceivedirectselling";//推单收货控制
    public static String CARGO_RECEIVE_DIRECT_QUERY_AWB           = HOST + "api/AwbDirectSelling";
    public static String MAIL_RECEIVE_URL                         = HOST + "api/mailreceive";//邮件收货
    public static String MAIL_DELETE_URL                          = HOST + "api/mailDelete";
    public static String QUERY_RECEIVE_PC_WT_URL                  = HOST + "api/AwbQueryReceivePcWt";
    public static String CONTAINER_RELEASE_URL                    = HOST + "api/container/release";
    public static String QUERY_AWB                                = HOST + "api/awb";
    public static String LOAD_MANIFEST_VIRTUAL_PRINT_URL          = HOST + "api/SaveLoadManifest"; //出港装载页面虚拟打印url
    public static String UP_LOAD_CARGO_RECEIVE                    = HOST + "api/loadcargoreceive";//装载前收货
    public static String LOAD_CARGO_RECEIVE_WITH_TRACKING_URL     = HOST + "api/LoadCargoReceiveWithTracking";//装载前收货,带追踪信息
    public static String PRE_BULK_CARGO_OFF_MANIFEST_FOR_PDA      = HOST + "api/PreBulkCargoOffManifestForPDA";//直接进入货站货物
    public static String SCALE_GET_WEIGHT_URL                     = HOST + "api/device";// 获取电子秤重量url
    public static String GET_CONTAINER_WEIGHT                     = HOST + "api/container";// 获取容器去皮重量url
    // 出港装载页面
    public static String CHECK_MANIFEST_AND_RES_FLIGHT_INFO       = HOST + "api/CheckManifestAndResFlightInfo"; // 查看舱单信息url
    public static String CARGO_RECHECK_URL                        = HOST + "api/cargorecheck";
    public static String IS_THE_SAME_FLIGHT                       = HOST + "api/ManifestAndContainerFlight";
    public static String CARGO_MERGE_URL                          = HOST + "api/cargomerge";// 调机合板url
    public static String QUERY_TRANS_MERGE_WITH_TARGEID_URL       = HOST + "api/cargoMergeWithTargeId";// 转机合板url
    public static String LOG_RECORD_URL                           = HOST + "api/pdaLogRecord";// 日志记录url
    /**
     * Holds the same text as CARGO_MERGE_URL, so the two compare equal, and the single map entry
     * for CARGO_MERGE_URL also matches this field.
     */
    public static String QUERY_CONTAINER_TRANS_MERGE_URL          = HOST + "api/cargomerge";// 查询容器转机的合板关系
    public static String CARGO_CONTAINER_URL                      = HOST + "api/cargocontainer";// 新增容器url
    /**
     * Still registered in NO_OFFLINE_OPER_URL; VIRTUAL_MAIL_CARGO_ID holds the identical string.
     */
    @Deprecated
    public static String VIRTUAL_CARGO_CONTAINER_URL              = HOST + "api/CargoContainerVirtual"; // 虚拟打印
    public static String CHECK_CITY_URL                           = HOST + "api/City";// 根据城市三字码查询城市名称url
    public static String CHECK_FLIGHT_NO_EXIST                    = HOST + "api/FlightExist";
    public static String QUERY_FLIGHT_INFO_URL                    = HOST + "api/FlightInfo";
    public static String CONTAINER_POSITION_URL                   = HOST + "api/containerposition";//查询容器位置信息URL
    public static String LOAD_MANIFEST_QUERY_URL                  = HOST + "api/PDALoadManifest";// 出港装载信息查询url
    public static String LOAD_MANIFEST_QUERY_PRINT_HISTORY_SUMMARY_URL = HOST + "api/DepartPDALoadCombin/GetPDACombinManifestInfo";// 出港装载打印历史包含BULK信息url
    public static String LOAD_MANIFEST_QUERY_PRINT_HISTORY_URL        = HOST + "api/DepartPDALoadCombin/GetPDALoadPrintAllInfo";// 出港装载打印历史不包含BULK信息URL
    /**
     * Unlike its neighbours it ends with a slash. Its NO_OFFLINE_OPER_URL entry matches only this
     * exact text, not longer strings that begin with it.
     */
    public static String LOAD_MANIFEST_INSERT_OPERATOR_STATE          = HOST + "api/DepartPDALoadCombin/";// 插入操作状态在运管执行操作url
    //装C合板自动舱单生成
    public static String CONTAINER_INFO_LIST_BY_FLT_INFO_URL          = COCC_SERVER + "pda/getDepContainerInfoListByFltInfo";// 根据航班信息查询容器数据url
    public static String CONTAINER_INFO_LIST_BY_BARCODE_URL           = COCC_SERVER + "pda/getDepContainerInfoListByBarCode";// 根据容器号查询容器数据url
    public static String UPDATE_DEP_CONTAINER_INFO_URL                = COCC_SERVER + "pda/updateDepContainerInfo";// 更新出港容器数据url
    public static String FLIGHT_OPT_DOOR_URL                          = COCC_SERVER + "FlightOptDoor/OpenOrClose";// 根据航班号开关舱
    public static String LOAD_FINISH_URL                          = HOST + "api/LoadFinish";// 装载完成


    // 出港仓库操作页面
    public static String CARGO_OFFLOADED_URL                      =HOST + "api/cargooffloaded";
    /**
     * CARGO_OFFLOADED_NEW_URL is put in NO_OFFLINE_OPER_URL, while CARGO_OFFLOADED_URL and
     * CARGO_LOADING_URL are not.
     */
    public static String CARGO_OFFLOADED_NEW_URL                  =HOST + "api/PdaDrawBack";
    public static String CARGO_LOADING_URL                        =HOST + "api/cargoloading";
    /**
     * The path api/CargoMerge differs from CARGO_MERGE_URL's api/cargomerge only in case, so the
     * map holds a separate entry for each.
     */
    public static String MERGE_LAST_CONTAINER_INFO_URL            =HOST + "api/CargoMerge";
    // 出港仓库操作后允许离线入库处理
    public static String OFFLINE_URL                              = HOST + "api/Offline";
    // 装载所有，拼装所有
    public static String LOAD_ALL_CONTAINER_URL                   = HOST + "api/LoadAllContainer";
    public static String LOAD_PART_CONTAINER_URL                  = HOST + "api/LoadPartContainer";



    public static String CARGO_PART_URL                           = HOST + "api/CargoPart";//容器达到上限包板功能
    public static String CONTAINER_TRANS_WEIGHT_URL               = HOST + "api/ContainerTransWeight";// 容器转机提交操作url
    public static String TARE_WEIGHT_SET_To_ZERO_URL              = HOST + "api/TareWeightSetToZero";// 根据容器号,容器皮重设置为0url
    public static String QUERY_SCALE_DEVICE_URL                   = HOST + "api/ScaleDevice";// 查询电子秤IP地址等相关信息URL
    /**
     * The path begins with API/ in capitals and is registered in the map under that exact
     * spelling.
     */
    public static String CHECK_IS_RECHECKED_URL                   = HOST + "API/CheckWeight";// 核对舱单重量是否更改url
    public static String QUERY_VIRTUAL_CONTAINER_CODE_URL         = HOST + "api/QueryVirtualContainer";// 新增虚拟容器或查询虚拟容器API
    public static String ADD_CARGO_RECHECK_LOG_URL                = HOST + "api/addCargoRecheckLog";// 记录重查理由
    public static String CONTAINER_POSITION_FOR_MERGE_URL         = HOST + "api/ContainerPositionForMerge";// 查询容器位置信息URL
    public static String FORCED_TO_RELEASE_CONTAINER_URL          = HOST + "api/ForcedToReleaseContainer";// 强制释放
    public static String UPDATE_CONTAINER_NET_WEIGHT_URL          = HOST + "api/updateContainerNetWeight";// 修改容器的净重url
    public static String FLIGHT_CLOSE_URL                         = HOST + "api/FLIGHT_CLOSE_URL";
    public static String CARGO_DRAW_BACK_QUERY_URL                = HOST + "api/CargoDrawBackQuery";//装载出港货物进拉
    public static String CARGO_DRAW_BACK_QUERY_CONTAINER_URL      = HOST + "api/CargoDrawBackQueryContainer";//装载出港货物进拉
    public static String CARGO_DRAW_BACK_CHECK_DEPART_MANIFEST_URL= HOST + "api/CargoDrawBackCheckDepartManifest";//装载出港货物进拉
    public static String WAREHOUSE_CARGO_DRAW_BACK_URL             = HOST + "api/WarehouseCargoDrawBack";//装载出港货物进拉
    public static String WAREHOUSE_MAIL_DRAW_BACK_URL             = HOST + "api/WarehouseMailDrawBack";//装载出港货物进拉
    public static String DRAW_BACK_AWB_QUERY_URL                  = HOST + "api/DrawBackAwbQuery";//装载出港货物进拉
    /**
     * Same string as DRAW_BACK_AWB_QUERY_URL. Putting it into the map a second time replaces an
     * equal entry and leaves the map size unchanged.
     */
    public static String DRAW_BACK_MAIL_QUERY_URL                 = HOST + "api/DrawBackAwbQuery";//装载出港邮件进拉
    public static String PDA_DEVICE_INFO_URL                      = HOST + "api/PDADeviceInfo";//PDA设备信息
    /**
     * Identical text to VIRTUAL_CARGO_CONTAINER_URL, so both fields share one map key.
     */
    public static String VIRTUAL_MAIL_CARGO_ID                    = HOST + "api/CargoContainerVirtual";// 虚拟打印
    public static String REMOVE_CACHE_URL                         = HOST + "api/RemoveCache";// 清除服务端的缓存
    public static String QUERY_EDI_URL                            = HOST + "api/edi";// 查询EDI
    /**
     * These three use HOST_FOR_MP. Their initializers run after the properties block, so they
     * carry the file's value when the block set one, and the built-in literal otherwise.
     */
    public static String MESSAGE_URL                              = HOST_FOR_MP + "appMessage/messagePull.do";// 获取推送消息接口地址
    public static String MESSAGE_CONFIRM_URL                      = HOST_FOR_MP + "appMessage/messageConfirmBatch.do";// 确认消息接收接口地址
    public static String MESSAGE_PUSH_PLATFORM_REGISTER_URL       = HOST_FOR_MP + "appMessage/appRegister.do";// 消息接口注册
    public static String COCC_SIGN_IN_URL						   = HOST + "api/CoccSubscibeRecord";// 注册交换报文签收
    public static String SUPPLEMENT_PRINT_URL                                 = HOST + "api/QueryContainerListingInfo";// 贴补标查询
    public static String COCC_MESSAGE_MARJ_READED                              = HOST + "api/CoccArvSchedule";// 标记航班为已读
    public static String COCC_TRANSFER                                         = HOST + "api/CoccTransferRequest";// MVT报文转机申请
    public static String SECURITY_CODE_URL                                     = HOST + "api/SecurityCode";// 随机产生数字密码
    public static String DRAW_BACK_CONTAINER_WEIGHT_URL                        = HOST + "api/DrawBackContainerWeight";// 作废电卡接口
    public static String CARGO_API_WEB_TRANS_FER_RESQUEST_BY_FOR_M             = HOST + "api/CargoApiWebTransferRequestByForm";// COCC接口补单创单
    public static String QUERY_RECHECK_CONTAINER_INFO_URL                               = HOST + "api/QueryRecheckContainer";// 查询重查容器列表
    /**
     * These fields are final, but HOST is not a compile-time constant, so they are still evaluated
     * at class load and are not inlined into callers.
     */
    public static final String WIFI_SPEED_TEST = HOST + "api/WifiSpeedTest";                //wifi测速连接保持
    public static final String PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_QUERY = HOST + "api/PDALoadManifestWithSpaceAllocationQuery";  //装C合板时，查询容器和包板关系
    public static final String PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_ACTION = HOST + "api/PDALoadManifestWithSpaceAllocationAction";  //装C合板时，对舱单容器包板进行操作
    public static final String QUERY_CONTAINER_FOR_FLIGHTtRANS                               = HOST + "api/QueryContainerForFlightTrans";// 查询转机容器
    public static final String FLIGHT_CHANGE_URL = HOST + "api/FlightTrans";          //转机接受或者拒绝的操作
    public static final String QUERY_PRINT_INFO = HOST + "api/QueryPrintInfo";          //根据工号和航班号查询打印信息.
    public static final String CARGO_TAG_URL                                                    = HOST + "CargoTag";
    public static final String QUERY_RECHECK_STATE_URL                                  = HOST + "api/QueryReCheckState";     // 查询是否需要重查
    public static final String QUERY_CONTAINER_INFO                                  = HOST + "api/QueryContainerInfo";
    public static final String A_CARGO_DRAW_BACK_ACTION                                  = HOST + "api/AClassCargoDrawbackAction";           //A类货物拉回货站移动仓位
    public static final String A_CARGO_DRAW_BACK_QUERY                                  = HOST + "api/AClassCargoDrawbackQuery";           //A类货物拉回货站查询
    /**
     * QUERY_PDA_A_CLASS_CARGO and SAVE_PDA_A_CLASS_CARGO hold the same URL. The map registers only
     * that URL with "Query" appended, so a lookup with the bare URL finds nothing.
     */
    public static final String QUERY_PDA_A_CLASS_CARGO                                  = HOST + "api/PDAAClassCargo";           //查询未签收的A类货物
    public static final String SAVE_PDA_A_CLASS_CARGO                                  = HOST + "api/PDAAClassCargo";           //保存A类货物
    public static final String DELETE_PDA_A_CLASS_CARGO                                  = HOST + "api/PDAAClassCargoDelete";           //删除不需要签收的A类货物
    public static final String APP_UPDATE_CHECK_URL                                  = HOST + "api/AppUpdateCheck";           //检查APK更新
    /**
     * The HAK_ endpoints use HAK_JAVA_HOST, and all of them sit under its cargopiecespack/ path.
     */
    public static final String HAK_CARGO_INFO_BY_CONTAINER_CARGO_URL = HAK_JAVA_HOST + "cargopiecespack/cargoContainerByContainer";    //查询单货运输相关
    public static final String HAK_QUERY_CARGO_PIECE_BY_CONTAINER_URL = HAK_JAVA_HOST + "cargopiecespack/cargoPiecesPackByContainer";    //根据容器号查询其中的单货信息
    public static final String HAK_DELETE_CARGO_PIECE_URL = HAK_JAVA_HOST + "cargopiecespack/deleteCargoPiecesPack";    //删除单货信息；
    public static final String HAK_QUERY_CARGO_PIECE_BY_AWB_URL = HAK_JAVA_HOST + "cargopiecespack/cargoPiecesPackByAwb";    //根据运单号查询单货信息；
    public static final String HAK_SAVE_CARGO_PIECES_PACK_URL = HAK_JAVA_HOST + "cargopiecespack/saveCargoPiecesPack";            //保存单货信息
    public static final String HAK_CREATE_CARGO_CONTAINER_BY_PIECE = HAK_JAVA_HOST + "cargopiecespack/createCargoContainerByPiecesPack";//单货建立生成集装板
    public static final String HAK_CARGO_PIECE_WEIGHT_URL = HAK_JAVA_HOST + "cargopiecespack/cargoPiecesPackWeighting";      //声明单货称重信息
    /**
     * The COCC_ endpoints are built from COCC_SERVER rather than HOST, so they go to the same
     * server as the container-list URLs.
     */
    public static final String COCC_QUERY_FLIGHT_INFO =COCC_SERVER +  "flight/queryFlightInfo"; //获取离港航班信息列表
    public static final String CONTAINER_SHARECARBIN_URL = HOST + "api/QuerySpaceInfo"; //共舱容器查询信息URL
    public static final String COCC_EXCEPTION_URL = COCC_SERVER +  "feedback/saveFeedBack.do";    //异常反馈
    public static final String COCC_EXCEPTION_SEARCH_URL = COCC_SERVER +  "feedback/getFeedBackInfoByOpId.do";    //根据操作员查询离线出来的异常反馈
    public static final String COCC_EXCEPTION_DEL_URL = COCC_SERVER +  "feedback/deleteFeedBackItem.do";    //根据异常的主键ID删除数据
    public static final String COCC_GET_FILE_BY_NAME =COCC_SERVER +"file/download.do";      //根据格式查询PDA带附件模板
    public static final String COCC_GET_ARR_CONTAINER_INFO_BY_FLT_INFO = COCC_SERVER + "pda/getArvContainerInfoListByFltInfo.do"; // 获取航班的所有卸机容器数据列表
    public static final String COCC_SAVE_ARV_CONTAINER_INFO = COCC_SERVER  + "pda/updateArvContainerInfo.do";                     //保存卸机容器 数据
    public static final String COCC_CHECK_OUT_DEP_FLT_CONTAINER_BY_FLT_INFO_URL =COCC_SERVER + "pda/checkOutDepFLtContainerByFltInfo"; //获取航班sp所有数据

    // 装C联单平衡表 start
    public static final String COCC_QUERY_BALANCE_LIST_INFO_URL = COCC_SERVER + "planeUploadLpsInfo/getUploadLpsInfo.do";
    public static final String COCC_GET_TEMPLATE_INFO = COCC_SERVER + "uploadInfoTemplate/getUploadInfoTemplateList.do";
    public static final String COCC_UPDATE_BALANCE_LIST_INFO_URL = COCC_SERVER + "planeUploadLpsInfo/updateUploadLpsInfo.do";
    // 装C联单平衡表 end

    public static final String GET_NO_SCAN_TAG_URL = HOST + "api/PDAAClassCargo/GetNoScanTag"; //获取某SHIPER不需要扫描的A类标签

    // 不需要离线存储的操作api列表
    public static Map<String, String> NO_OFFLINE_OPER_URL = new HashMap<>();

    static {
        // This block must stay below every URL field it reads. Static initializers run in textual
        // order, so a field declared later would still be null here, and put would store a null
        // key and value.
        NO_OFFLINE_OPER_URL.put(LOGIN_URL,                           LOGIN_URL);
        NO_OFFLINE_OPER_URL.put(CARGO_CONTAINER_URL,                 CARGO_CONTAINER_URL);
        // The keys add a "|||Print" or "|||Query" suffix so separate operations on
        // CARGO_CONTAINER_URL get their own entries. The value is the bare URL, so key and value
        // differ only for these entries and the "Query" one further down.
        NO_OFFLINE_OPER_URL.put(CARGO_CONTAINER_URL+"|||Print",      CARGO_CONTAINER_URL);// 虚拟容器打印
        NO_OFFLINE_OPER_URL.put(CARGO_CONTAINER_URL+"|||Query",      CARGO_CONTAINER_URL);// 查询容器信息
        NO_OFFLINE_OPER_URL.put(SCALE_GET_WEIGHT_URL,                SCALE_GET_WEIGHT_URL);
        NO_OFFLINE_OPER_URL.put(GET_CONTAINER_WEIGHT,                GET_CONTAINER_WEIGHT);
        NO_OFFLINE_OPER_URL.put(LOGOUT_URL,                          LOGOUT_URL);
        NO_OFFLINE_OPER_URL.put(CHECK_FLIGHT_NO_EXIST,               CHECK_FLIGHT_NO_EXIST);
        NO_OFFLINE_OPER_URL.put(CHECK_CITY_URL,                      CHECK_CITY_URL);
        NO_OFFLINE_OPER_URL.put(CONTAINER_RELEASE_URL,               CONTAINER_RELEASE_URL);
        NO_OFFLINE_OPER_URL.put(CARGO_RECEIVE_DIRECT_URL,            CARGO_RECEIVE_DIRECT_URL);
        // Case-sensitive keys make this entry separate from QUERY_RECEIVING_SHIPMENT, whose path
        // differs only in capitalization.
        NO_OFFLINE_OPER_URL.put(CARGO_RECEIVE_AGENT_URL,            CARGO_RECEIVE_AGENT_URL);
        NO_OFFLINE_OPER_URL.put(MAIL_RECEIVE_URL,                    MAIL_RECEIVE_URL);
        NO_OFFLINE_OPER_URL.put(QUERY_AWB,                           QUERY_AWB);
        NO_OFFLINE_OPER_URL.put(QUERY_RECEIVE_PC_WT_URL,             QUERY_RECEIVE_PC_WT_URL);
        NO_OFFLINE_OPER_URL.put(MAIL_DELETE_URL,                     MAIL_DELETE_URL);
        NO_OFFLINE_OPER_URL.put(FLIGHT_INFO_URL,                     FLIGHT_INFO_URL);
        NO_OFFLINE_OPER_URL.put(LOAD_MANIFEST_PRINT_URL,             LOAD_MANIFEST_PRINT_URL);
        NO_OFFLINE_OPER_URL.put(QUERY_CONTAINER_TYPE_URL,            QUERY_CONTAINER_TYPE_URL);
        NO_OFFLINE_OPER_URL.put(QUERY_PRINTER_LIST_URL,              QUERY_PRINTER_LIST_URL);
        NO_OFFLINE_OPER_URL.put(TARE_WEIGHT_SET_To_ZERO_URL,         TARE_WEIGHT_SET_To_ZERO_URL);
        NO_OFFLINE_OPER_URL.put(CHECK_IS_RECHECKED_URL,              CHECK_IS_RECHECKED_URL);
        NO_OFFLINE_OPER_URL.put(LOAD_MANIFEST_QUERY_PRINT_HISTORY_SUMMARY_URL, LOAD_MANIFEST_QUERY_PRINT_HISTORY_SUMMARY_URL);
        NO_OFFLINE_OPER_URL.put(LOAD_MANIFEST_QUERY_PRINT_HISTORY_URL, LOAD_MANIFEST_QUERY_PRINT_HISTORY_URL);
        NO_OFFLINE_OPER_URL.put(LOAD_MANIFEST_QUERY_URL,             LOAD_MANIFEST_QUERY_URL);
        NO_OFFLINE_OPER_URL.put(LOAD_MANIFEST_VIRTUAL_PRINT_URL,             LOAD_MANIFEST_VIRTUAL_PRINT_URL);
        NO_OFFLINE_OPER_URL.put(QUERY_SCALE_DEVICE_URL,              QUERY_SCALE_DEVICE_URL);
        // Keyed by the HOST_FOR_MP-based URLs as they were built, so the file's host is in the key
        // when one was loaded.
        NO_OFFLINE_OPER_URL.put(MESSAGE_URL, MESSAGE_URL);
        NO_OFFLINE_OPER_URL.put(MESSAGE_CONFIRM_URL, MESSAGE_CONFIRM_URL);
        NO_OFFLINE_OPER_URL.put(MESSAGE_PUSH_PLATFORM_REGISTER_URL, MESSAGE_PUSH_PLATFORM_REGISTER_URL);
        NO_OFFLINE_OPER_URL.put(COCC_SIGN_IN_URL, COCC_SIGN_IN_URL);
        NO_OFFLINE_OPER_URL.put(COCC_TRANSFER, COCC_TRANSFER);
        NO_OFFLINE_OPER_URL.put(COCC_MESSAGE_MARJ_READED, COCC_MESSAGE_MARJ_READED);

        NO_OFFLINE_OPER_URL.put(QUERY_EDI_URL,             QUERY_EDI_URL);
        NO_OFFLINE_OPER_URL.put(CARGO_SAVE_PDA_CONTAINER_TAG_URL, CARGO_SAVE_PDA_CONTAINER_TAG_URL);
        NO_OFFLINE_OPER_URL.put(RECORD_PRINT_QRCODE_LOG_URL, RECORD_PRINT_QRCODE_LOG_URL);
        NO_OFFLINE_OPER_URL.put(QUERY_RECEIVING_SHIPMENT, QUERY_RECEIVING_SHIPMENT);
        NO_OFFLINE_OPER_URL.put(CARGO_RECEIVE_DIRECT_QUERY_AWB, CARGO_RECEIVE_DIRECT_QUERY_AWB);
        NO_OFFLINE_OPER_URL.put(UP_LOAD_CARGO_RECEIVE, UP_LOAD_CARGO_RECEIVE);
        NO_OFFLINE_OPER_URL.put(LOAD_CARGO_RECEIVE_WITH_TRACKING_URL, LOAD_CARGO_RECEIVE_WITH_TRACKING_URL);
        NO_OFFLINE_OPER_URL.put(PRE_BULK_CARGO_OFF_MANIFEST_FOR_PDA, PRE_BULK_CARGO_OFF_MANIFEST_FOR_PDA);
        NO_OFFLINE_OPER_URL.put(CHECK_MANIFEST_AND_RES_FLIGHT_INFO, CHECK_MANIFEST_AND_RES_FLIGHT_INFO);
        NO_OFFLINE_OPER_URL.put(CARGO_RECHECK_URL, CARGO_RECHECK_URL);
        NO_OFFLINE_OPER_URL.put(IS_THE_SAME_FLIGHT, IS_THE_SAME_FLIGHT);
        // Also covers QUERY_CONTAINER_TRANS_MERGE_URL, which holds the same text.
        NO_OFFLINE_OPER_URL.put(CARGO_MERGE_URL, CARGO_MERGE_URL);
        NO_OFFLINE_OPER_URL.put(LOG_RECORD_URL, LOG_RECORD_URL);
        // This and the VIRTUAL_MAIL_CARGO_ID put further down write the same key, so one entry
        // results.
        NO_OFFLINE_OPER_URL.put(VIRTUAL_CARGO_CONTAINER_URL, VIRTUAL_CARGO_CONTAINER_URL);
        NO_OFFLINE_OPER_URL.put(CONTAINER_POSITION_URL, CONTAINER_POSITION_URL);
        // Only the exact prefix text is a key; a longer URL made from it does not match this
        // entry.
        NO_OFFLINE_OPER_URL.put(LOAD_MANIFEST_INSERT_OPERATOR_STATE, LOAD_MANIFEST_INSERT_OPERATOR_STATE);
        NO_OFFLINE_OPER_URL.put(CARGO_OFFLOADED_NEW_URL, CARGO_OFFLOADED_NEW_URL);
        NO_OFFLINE_OPER_URL.put(MERGE_LAST_CONTAINER_INFO_URL, MERGE_LAST_CONTAINER_INFO_URL);
        NO_OFFLINE_OPER_URL.put(LOAD_ALL_CONTAINER_URL, LOAD_ALL_CONTAINER_URL);
        NO_OFFLINE_OPER_URL.put(OFFLINE_URL, OFFLINE_URL);
        NO_OFFLINE_OPER_URL.put(LOAD_PART_CONTAINER_URL, LOAD_PART_CONTAINER_URL);
        NO_OFFLINE_OPER_URL.put(CARGO_PART_URL, CARGO_PART_URL);
        NO_OFFLINE_OPER_URL.put(CONTAINER_TRANS_WEIGHT_URL, CONTAINER_TRANS_WEIGHT_URL);
        NO_OFFLINE_OPER_URL.put(QUERY_VIRTUAL_CONTAINER_CODE_URL, QUERY_VIRTUAL_CONTAINER_CODE_URL);
        NO_OFFLINE_OPER_URL.put(ADD_CARGO_RECHECK_LOG_URL, ADD_CARGO_RECHECK_LOG_URL);
        NO_OFFLINE_OPER_URL.put(CONTAINER_POSITION_FOR_MERGE_URL, CONTAINER_POSITION_FOR_MERGE_URL);
        NO_OFFLINE_OPER_URL.put(FORCED_TO_RELEASE_CONTAINER_URL, FORCED_TO_RELEASE_CONTAINER_URL);

        NO_OFFLINE_OPER_URL.put(UPDATE_CONTAINER_NET_WEIGHT_URL, UPDATE_CONTAINER_NET_WEIGHT_URL);


        NO_OFFLINE_OPER_URL.put(CARGO_DRAW_BACK_QUERY_URL, CARGO_DRAW_BACK_QUERY_URL);
        NO_OFFLINE_OPER_URL.put(CARGO_DRAW_BACK_QUERY_CONTAINER_URL, CARGO_DRAW_BACK_QUERY_CONTAINER_URL);
        NO_OFFLINE_OPER_URL.put(CARGO_DRAW_BACK_CHECK_DEPART_MANIFEST_URL, CARGO_DRAW_BACK_CHECK_DEPART_MANIFEST_URL);
        NO_OFFLINE_OPER_URL.put(WAREHOUSE_CARGO_DRAW_BACK_URL, WAREHOUSE_CARGO_DRAW_BACK_URL);
        NO_OFFLINE_OPER_URL.put(WAREHOUSE_MAIL_DRAW_BACK_URL, WAREHOUSE_MAIL_DRAW_BACK_URL);
        NO_OFFLINE_OPER_URL.put(DRAW_BACK_AWB_QUERY_URL, DRAW_BACK_AWB_QUERY_URL);
        // Repeats the key written on the line above, because both fields hold the same string.
        NO_OFFLINE_OPER_URL.put(DRAW_BACK_MAIL_QUERY_URL, DRAW_BACK_MAIL_QUERY_URL);
        NO_OFFLINE_OPER_URL.put(PDA_DEVICE_INFO_URL, PDA_DEVICE_INFO_URL);
        NO_OFFLINE_OPER_URL.put(VIRTUAL_MAIL_CARGO_ID, VIRTUAL_MAIL_CARGO_ID);
        NO_OFFLINE_OPER_URL.put(REMOVE_CACHE_URL, REMOVE_CACHE_URL);
        NO_OFFLINE_OPER_URL.put(SECURITY_CODE_URL, SECURITY_CODE_URL);//随机产生数字密码
        NO_OFFLINE_OPER_URL.put(DRAW_BACK_CONTAINER_WEIGHT_URL, DRAW_BACK_CONTAINER_WEIGHT_URL);//作废电卡接口
        NO_OFFLINE_OPER_URL.put(WIFI_SPEED_TEST, WIFI_SPEED_TEST);                //wifi测速连接保持
        NO_OFFLINE_OPER_URL.put(QUERY_CONTAINER_FOR_FLIGHTtRANS, QUERY_CONTAINER_FOR_FLIGHTtRANS);    //查询转机航的可转机容器
        NO_OFFLINE_OPER_URL.put(QUERY_RECHECK_STATE_URL, QUERY_RECHECK_STATE_URL);    //查询重查状态。


        // Only the "Query"-suffixed key is added. The value is the shared URL that
        // QUERY_PDA_A_CLASS_CARGO and SAVE_PDA_A_CLASS_CARGO both hold.
        NO_OFFLINE_OPER_URL.put(QUERY_PDA_A_CLASS_CARGO + "Query",                                 QUERY_PDA_A_CLASS_CARGO);        //获取容器和航班中没有签收的A类货物

        // A new URL constant is not listed here unless it is put explicitly in this block, below
        // its declaration.
        NO_OFFLINE_OPER_URL.put(COCC_QUERY_BALANCE_LIST_INFO_URL,COCC_QUERY_BALANCE_LIST_INFO_URL);
        NO_OFFLINE_OPER_URL.put(COCC_GET_TEMPLATE_INFO, COCC_GET_TEMPLATE_INFO);
        NO_OFFLINE_OPER_URL.put(COCC_UPDATE_BALANCE_LIST_INFO_URL,COCC_UPDATE_BALANCE_LIST_INFO_URL);
    }
}
