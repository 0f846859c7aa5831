/*
 * Gathers the app's shared constants in one static-only class. It holds enums that tag request
 * kinds, states and UI choices, string keys for JSON objects and fields, and server endpoints,
 * plus a few helpers. Each enum constant's declaration order fixes its ordinal(), and its
 * identifier is exactly what name() returns and valueOf() expects, so renaming or reordering a
 * constant changes both. At class initialization the server base is read once from a system
 * property, and then every endpoint URL is concatenated from it in textual order. The helpers read
 * stored user values through AppConfig, derive sized media URLs from a base URL, and hand out a
 * running number that lives only in memory.
 */
package com.fenrarex.musicity.model;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.musicity.model.action.ActionBase;
import com.fenrarex.musicity.model.action.ActionExit;
import com.fenrarex.musicity.model.action.ActionMyOrder;
import com.fenrarex.musicity.model.action.ActionMyProfile;
import com.fenrarex.musicity.model.action.ActionSeparator;
import com.fenrarex.musicity.network.KalleUserRequest;
import com.fenrarex.musicity.util.StringUtil;

import java.lang.reflect.Constructor;

/**
 * Every member is static or a nested enum, so nothing here needs an instance of CONST.
 */
public class CONST {
	/**
	 * This is a compile-time constant, so javac drops any block guarded by if (CONST.DEBUG) while
	 * it stays false. Other classes inline the value when they are compiled, so changing it only
	 * takes effect after those classes are recompiled too.
	 */
	public static final boolean DEBUG = false;

	/**
	 * Tags each kind of server call. none holds ordinal 0 and the rest follow in declaration
	 * order, so inserting a constant in the middle shifts the ordinal of every later one. Many
	 * constants resemble url_* fields below by name, but the enum itself carries no URL, and
	 * nothing in this class links a constant to its endpoint.
	 */
	public enum HttpRequestType {
		none,
		login, 
		register, 
		info,
		count_load,
		password_reset,
		agreement_load,
		agreement_open,
		home_load, 
		news_page, 
		news_recent,
		news_open,
		shop_load,
		sale_page_load, 
		rent_page_load,
		sale_variety_load,
		sale_abrasion_load,
		sale_search,
		sale_hot_load, 
		rent_hot_load,
		sale_recommend_load,
		rent_recommend_load,
		product_category_load,
		product_load,
		product_open,
		cart_add,
		cart_selling,
		cart_load,
		cart_select,
		cart_selectAll,
		cart_increase,
		cart_decrease,
		cart_quantity,
		address_add,
		address_load,
		address_preference,
		group_buy_load,
		group_buy_open,
		group_buy_apply,
		group_buy_member,
		group_buy_order_load,
		group_buy_quantity,
		group_buy_price,
		group_buy_start,
		group_buy_close,
		group_buy_product_change,
		event_live_load,
		event_live_start,
		event_live_close,
		event_live_play,
		event_live_playback,
		order_create,
		order_create_repair,
		order_create_experience,
		order_cancel,
		order_received,
		order_load, 
		order_modify,
		demo_load,
		carousel_load,
		recent_load,
		course_load,
		summary_load,
		clazz_list,
		clazz_load,
		clazz_open,
		clazz_group_add,
		clazz_group_load,
		clazz_lesson_load,
		clazz_student_load,
		clazz_practice_load,
		lesson_load, 
		lesson_open,
		lesson_start_lecture,
		lesson_close_lecture,
		lesson_start_prepare,
		lesson_close_prepare,
		lesson_start_play,
		lesson_stop_play,
		lesson_call,
		lesson_note,
		practice_load,
		guidance_upload,
		example_upload,
		example_delete,
		my_guide,
		my_lecture,
		my_signed,
		feedback_load, 
		feedback_append
	}
	
	/**
	 * Has a single constant, so values() has length 1 and Musicity.ordinal() is 0.
	 */
	public enum AppName {
		Musicity;
	}

	/**
	 * Five constants with ordinals 0 to 4, and their identifiers are Chinese text. One identifier
	 * contains the full-width letter Ｅ rather than ASCII E. valueOf needs the identical characters
	 * and throws IllegalArgumentException on any other spelling.
	 */
	public enum AppType {
		天昱老师端,
		天昱家长学员端,
		中乐Ｅ岸,
		中乐C端,
		中乐B端;
	}

	/**
	 * Three constants with ordinals 0 to 2. name() returns the identifier text as written, so the
	 * last one's name includes the full-width Ｅ, just as in AppType.
	 */
	public enum AgreementType {
		天昱教师端,
		天昱家长端,
		中乐Ｅ岸客户端;
	}
	
	/**
	 * Unused holds ordinal 0, so Foreground, Message and MediaPlay have ordinals 1, 2 and 3.
	 * Adding a constant ahead of any of them shifts those numbers.
	 */
	public enum AndroidNotificationId {
		Unused,
		Foreground,
		Message,
		MediaPlay
	}

	/**
	 * Eight constants with ordinals 0 to 7 in declaration order. valueOf takes the Chinese
	 * identifier exactly as written.
	 */
	public enum EntityState {
		删除,
		启用,
		停用,
		申请,
		批准,
		拒绝,
		开始,
		结束
	}
	
	/**
	 * Two constants with ordinals 0 and 1.
	 */
	public enum GroupBuyType {
		拼团优惠,
		竞价拍卖;
	}
	
	/**
	 * Four constants with ordinals 0 to 3. Its first and second identifiers also appear in
	 * CourseCountType, but constants of different enum types are never equal, even when their
	 * name() strings are the same.
	 */
	public enum LessonStateType {
		备课,
		上课,
		播放,
		笔记
	}
	
	/**
	 * Eight constants with ordinals 0 to 7. 上课 here and LessonStateType.上课 give the same name()
	 * string but are distinct, non-interchangeable values.
	 */
	public enum CourseCountType {
		上课,
		小班,
		复习,
		练习,
		推优,
		指导,
		点评,
		示范
	}
	
	/**
	 * Thirteen constants with ordinals 0 to 12. 全部 is first, at ordinal 0, so every other state's
	 * ordinal is one more than its position among the remaining twelve.
	 */
	public enum OrderState {
		全部,
		新建, 
		待配货, 
		待付款, 
		已付款, 
		已发货, 
		已收货, 
		已评价, 
		已取消,
		申请售后,
		申请退货,
		申请换货,
		同意退换;
	}
	
	/**
	 * Five constants with ordinals 0 to 4, in the declared order.
	 */
	public enum UserCountType {
		购物车, 
		待付款订单, 
		待收货订单, 
		待评价订单, 
		售后订单;
	}
	
	/**
	 * Twelve constants with ordinals 0 to 11. login and register share their names with
	 * HttpRequestType constants, but they belong to a separate type.
	 */
	public enum ActivityRequestCode {
		login,
		register,
		student_select,
		video,
		example_upload,
		profile_edit,
		order_query,
		file_stream,
		screen_stream,
		video_stream,
		address_new,
		address_edit;
	}

	/**
	 * Four constants with ordinals 0 to 3. Their declaration order, not any gender value stored
	 * elsewhere, decides each ordinal.
	 */
	public enum UserGender {
		未知,
		保密,
		男,
		女;
	}

	/**
	 * The identifiers are lowercase, so name() returns text such as "all" and "guided". Those two
	 * strings equal s_field_all and s_field_guided.
	 */
	public enum PracticeFilter {
		all,
		example,
		practice,
		guided;
	}
	
	/**
	 * name() returns "activity", "groupBuy" and "live" with this exact casing. valueOf rejects any
	 * other casing, for example "GroupBuy".
	 */
	public enum WebSocketApp {
		activity,
		groupBuy,
		live;
	}

	/**
	 * Two constants with ordinals 0 and 1.
	 */
	public enum ActivityStartType {
		自动启动,
		人工启动
	}
	
	/**
	 * Two constants with ordinals 0 and 1, declared in the same order as ActivityStartType.
	 */
	public enum ActivityCloseType {
		自动结束,
		人工结束;
	}
	
	/**
	 * Three constants with ordinals 0 to 2, in the declared order.
	 */
	public enum ActivityDurationType {
		分钟,
		小时,
		天;
	}
	
	/**
	 * Fifteen constants with ordinals 0 to 14. Inserting one shifts every later ordinal.
	 */
	public enum MessageContentType {
		文本,
		图片,
		语音,
		视频,
		音频通话,
		音频监控,
		视频通话,
		视频监控,
		屏幕监控,
		动画,
		红包,
		位置,
		问答,
		音乐,
		电影;
	}

	/**
	 * Four constants with lowercase names. name() returns "hold", "info", "chat" and "deal".
	 */
	public enum MessageMasterType {
		hold,
		info,
		chat,
		deal
	}
	
	/**
	 * Eleven constants with ordinals 0 to 10. The names online and start equal the strings
	 * s_field_online and s_field_start.
	 */
	public enum MessageControlType {
		online,
		offline,
		apply,
		reply,
		enter,
		leave,
		quantity,
		price,
		change,
		start,
		close
	}
	
	/**
	 * Three constants with ordinals 0 to 2.
	 */
	public enum EventLiveType {
		单次,
		多次定时, 
		多次不定时;
	}
	
	/**
	 * Three constants with ordinals 0 to 2.
	 */
	public enum EventLiveScheduleType {
		每天,
		每周,
		每月;
	}
	
	/**
	 * Two constants with ordinals 0 and 1.
	 */
	public enum PaymentType {
		在线支付,
		货到付款;
	}
	
	/**
	 * Binds each menu entry to the ActionBase subclass that carries it out. getAction builds a new
	 * instance of that class on every call rather than caching one.
	 */
	public enum ActionType {
		分隔条(ActionSeparator.class),
		我的资料(ActionMyProfile.class),
		我的订单(ActionMyOrder.class),
		退出(ActionExit.class);
		
		/**
		 * Set once for each constant by the constructor. No code in this class reassigns it after
		 * that.
		 */
		private Class actionClass;

		/**
		 * An enum constructor is implicitly private and runs exactly once per constant, while the
		 * enum class initializes.
		 */
		ActionType(Class actionClass) {
			this.actionClass = actionClass;
		}
		
		/**
		 * Returns the raw Class bound to this constant, without creating an instance.
		 */
		public Class getActionClass() {
			return actionClass;
		}

		/**
		 * Looks up the bound class's own constructor taking exactly (Context, KalleUserRequest),
		 * makes it callable, and invokes it with the two arguments. For example, if ActionExit
		 * declares that constructor, 退出.getAction(ctx, req) returns a new ActionExit built from
		 * ctx and req. On success the result is never null; otherwise an Error is thrown.
		 */
		public ActionBase getAction(Context context, KalleUserRequest request) {
			ActionBase action = null;
			try {
				// getDeclaredConstructor only matches constructors declared on this class itself,
				// with these exact parameter types. A class whose constructor takes other
				// parameters, or inherits the right one, causes NoSuchMethodException.
				Constructor constructor = actionClass.getDeclaredConstructor(new Class[]{Context.class, KalleUserRequest.class});
				// Lets a private or package-private constructor be invoked from here. Without it,
				// a non-public constructor would raise IllegalAccessException.
				constructor.setAccessible(true);
				// newInstance returns Object. If the class does not extend ActionBase, the cast
				// throws ClassCastException, which the catch below handles.
				action = (ActionBase)constructor.newInstance(context, request);
			} catch (Exception e) {
				throw new Error("Cannot initialize sectionClass instance, the reason is " + e.getMessage());
			}
			return action;
		}
	}

	/**
	 * Two constants with ordinals 0 and 1. name() returns "Repair" and "Experience" with capital
	 * first letters.
	 */
	public enum OrderLaunchType {
		Repair,
		Experience;
	}

	/**
	 * Seven constants with ordinals 0 to 6. Calendar.DAY_OF_WEEK values run from 1 to 7, so the
	 * two numberings cannot stand in for each other without converting.
	 */
	public enum ClazzTimeType {
		周一,
		周二,
		周三,
		周四,
		周五,
		周六,
		周日
	}

	/**
	 * The identifiers are lowercase, so name() gives "group", "text", "image", "audio" and
	 * "video". The first constant, group, has ordinal 0.
	 */
	public enum CourseWareShapeType {
		group, 
		text, 
		image, 
		audio, 
		video;
	}
	
	/**
	 * Keys of nested JSON objects and arrays. The values are case-sensitive literals. Six of them
	 * have the same text as an s_field_* key (address, course, feedback, practice, selling,
	 * student), so a single key string covers both uses.
	 */
	public static final String s_object_demoPage = "demoPage";
	/**
	 * Despite the s_field_ prefix and the "Rows" in its name, the value is "totalElements", and
	 * that value is what a lookup uses.
	 */
	public static final String s_field_totalRows = "totalElements";
	public static final String s_object_demoList = "demoList";
	public static final String s_object_timeList = "timeList";
	public static final String s_object_detailList = "detailList";
	public static final String s_object_teacher = "teacher";
	public static final String s_object_subject = "subject";
	public static final String s_object_clazz = "clazz";
	public static final String s_object_lesson = "lesson";
	public static final String s_object_lastLesson = "lastLesson";
	public static final String s_object_nextLesson = "nextLesson";
	public static final String s_object_practice = "practice";
	public static final String s_object_lessonLog = "lessonLog";
	public static final String s_object_logDetail = "logDetail";
	public static final String s_object_course = "course";
	public static final String s_object_slideList = "slideList";
	public static final String s_object_cart = "cart";
	public static final String s_object_cartList = "cartList";
	public static final String s_object_feedback = "feedback";
	public static final String s_object_feedbackList = "feedbackList";
	public static final String s_object_countList = "countList";
	public static final String s_object_countData = "countData";
	public static final String s_object_newsList = "newsList";
	public static final String s_object_rentList = "rentList";
	public static final String s_object_product = "product";
	public static final String s_object_productPage = "productPage";
	public static final String s_object_saleList = "saleList";
	public static final String s_object_titleImages = "titleImages";
	public static final String s_object_detailImages = "detailImages";
	public static final String s_object_accessoryList = "accessoryList";
	public static final String s_object_practices = "practices";
	public static final String s_object_parent = "parent";
	public static final String s_object_host = "host";
	public static final String s_object_school = "school";
	public static final String s_object_company = "company";
	public static final String s_object_topic = "topic";
	public static final String s_object_agreement = "agreement";
	public static final String s_object_agreementList = "agreementList";
	public static final String s_object_edition = "edition";
	public static final String s_object_part = "part";
	public static final String s_object_clazzGroup = "clazzGroup";
	public static final String s_object_memberList = "memberList";
	public static final String s_object_studentList = "studentList";
	public static final String s_object_signedList = "signedList";
	public static final String s_object_substitute = "substitute";
	public static final String s_object_substituteList = "substituteList";
	public static final String s_object_relationList = "relationList";
	public static final String s_object_lessonList = "lessonList";
	public static final String s_object_clazzList = "clazzList";
	public static final String s_object_bundle = "bundle";
	public static final String s_object_orderDetail = "orderDetail";
	public static final String s_object_orderPage = "orderPage";
	public static final String s_object_member = "member";
	public static final String s_object_order = "order";
	public static final String s_object_orderMaster = "orderMaster";
	public static final String s_object_performer = "performer";
	public static final String s_object_groupBuy = "groupBuy";
	/**
	 * Sits among the object keys but carries the s_field_ prefix. Its value is "groups".
	 */
	public static final String s_field_groups = "groups";
	public static final String s_object_category = "category";
	public static final String s_object_categoryList = "categoryList";
	public static final String s_object_damage = "damage";
	public static final String s_object_accessory = "accessory";
	public static final String s_object_campus = "campus";
	public static final String s_object_student = "student";
	public static final String s_object_user = "user";
	public static final String s_object_userSigned = "userSigned";
	public static final String s_object_selling = "selling";
	public static final String s_object_address = "address";
	public static final String s_object_newsPage = "newsPage";
	public static final String s_object_news = "news";
	public static final String s_object_abrasionList = "abrasionList";
	public static final String s_object_liveList = "liveList";
	public static final String s_object_eventLive = "eventLive";
	public static final String s_object_orderList = "orderList";
	public static final String s_object_cartPage = "cartPage";
	public static final String s_object_groupBuyList = "groupBuyList";
	public static final String s_object_sellingList = "sellingList";
	public static final String s_object_sellingPage = "sellingPage";
	public static final String s_object_addressList = "addressList";
	public static final String s_object_groupBuyProduct = "groupBuyProduct";
	public static final String s_object_groupBuyProductList = "groupBuyProductList";
	public static final String s_object_shopList = "shopList";
	public static final String s_object_shop = "shop";
	public static final String s_object_brand = "brand";
	public static final String s_object_productList = "productList";
	public static final String s_object_courseList = "courseList";
	public static final String s_object_groupList = "groupList";
	public static final String s_object_other = "other";
	public static final String s_object_practiceList = "practiceList";

	/**
	 * Keys of scalar JSON fields. Several constant names differ from their values, for example
	 * s_field_openTime is "begintime" and s_field_overTime is "endtime". When tracing a key in
	 * server data, search by its value.
	 */
	public static final String s_field_address = "address";
	public static final String s_field_openTime = "begintime";
	public static final String s_field_overTime = "endtime";
	public static final String s_field_lessonState = "lessonState";
	public static final String s_field_rowId = "rowId";
	public static final String s_field_userId = "userId";
	public static final String s_field_publishTime = "publishTime";
	public static final String s_field_subtitle = "subtitle";
	public static final String s_field_tryListen = "tryListen";
	public static final String s_field_productName = "productName";
	public static final String s_field_price = "price";
	public static final String s_field_realName = "realName";
	public static final String s_field_fragment = "fragment";
	public static final String s_field_activityId = "activityId";
	public static final String s_field_startPrice = "startPrice";
	public static final String s_field_groupId = "groupId";
	public static final String s_field_productId = "productId";
	public static final String s_field_timeType = "timeType";
	public static final String s_field_timeId = "timeId";
	public static final String s_field_quantity = "quantity";
	public static final String s_field_state = "state";
	public static final String s_field_productCode = "productCode";
	public static final String s_field_brandName = "brandName";
	public static final String s_field_path = "path";
	public static final String s_field_comment = "comment";
	public static final String s_field_thumbUri = "thumbUri";
	public static final String s_field_brandId = "brandId";
	public static final String s_field_tryPlay = "tryPlay";
	public static final String s_field_totalQty = "totalQty";
	public static final String s_field_distance = "distance";
	public static final String s_field_startTime = "startTime";
	public static final String s_field_searchText = "searchText";
	public static final String s_field_stage = "stage";
	public static final String s_field_requestSize = "requestSize";
	public static final String s_field_topicId = "topicId";
	public static final String s_field_paymentType = "paymentType";
	public static final String s_field_orderState = "orderState";
	public static final String s_field_submitNote = "submitNote";
	public static final String s_field_liveName = "liveName";
	public static final String s_field_liveId = "liveId";
	public static final String s_field_courseNote = "courseNote";
	public static final String s_field_buyName = "buyName";
	public static final String s_field_addressId = "addressId";
	public static final String s_field_amount = "amount";
	public static final String s_field_paymentTime = "paymentTime";
	public static final String s_field_expense = "expense";
	public static final String s_field_postscript = "postscript";
	public static final String s_field_supplyType = "supplyType";
	/**
	 * Page size is sent or read as "size" and page index as "number". s_field_number further down
	 * has the same text "number".
	 */
	public static final String s_field_pageSize = "size";
	public static final String s_field_pageIndex = "number";
	public static final String s_field_topicName = "topicName";
	public static final String s_field_selected = "selected";
	public static final String s_field_signedTime = "signedTime";
	public static final String s_field_cartTime = "cartTime";
	public static final String s_field_detailId = "detailId";
	public static final String s_field_subjectId = "subjectId";
	public static final String s_field_buyType = "buyType";
	public static final String s_field_partId = "partId";
	public static final String s_field_position = "position";
	public static final String s_field_receiver = "receiver";
	public static final String s_field_city = "city";
	public static final String s_field_street = "street";
	public static final String s_field_county = "county";
	public static final String s_field_sellingId = "sellingId";
	public static final String s_field_scrapRate = "scrapRate";
	public static final String s_field_createTime = "createTime";
	public static final String s_field_newsId = "newsId";
	public static final String s_field_addressName = "addressName";
	public static final String s_field_accessoryId = "accessoryId";
	public static final String s_field_soldQty = "soldQty";
	public static final String s_field_tags = "tags";
	/**
	 * The value is "token", the same literal that getAccessToken reads from AppConfig.
	 * getAccessToken uses the literal rather than this constant, so changing this value does not
	 * change that lookup.
	 */
	public static final String s_field_accessToken = "token";
	public static final String s_field_guidance = "guidance";
	public static final String s_field_course = "course";
	public static final String s_field_content = "content";
	public static final String s_field_duration = "duration";
	public static final String s_field_thumbUrl = "thumbUrl";
	public static final String s_field_videoUrl = "videoUrl";
	public static final String s_field_clazzId = "clazzId";
	public static final String s_field_videoTitle = "videoTitle";
	public static final String s_field_mediaUrls = "mediaUrls";
	public static final String s_field_guidanceTime = "guidanceTime";
	public static final String s_field_lessonId = "lessonId";
	public static final String s_field_subjectName = "subjectName";
	public static final String s_field_gender = "gender";
	public static final String s_field_recommendTime = "recommendTime";
	public static final String s_field_studentNo = "studentNo";
	public static final String s_field_scheduleType = "scheduleType";
	public static final String s_field_joinTime = "joinTime";
	public static final String s_field_startType = "startType";
	public static final String s_field_startDate = "startDate";
	public static final String s_field_evening = "evening";
	public static final String s_field_studentId = "studentId";
	public static final String s_field_memberId = "memberId";
	public static final String s_field_slideId = "slideId";
	public static final String s_field_agreementTypes = "agreementTypes";
	public static final String s_field_agreementType = "agreementType";
	public static final String s_field_agreementId = "agreementId";
	public static final String s_field_agreementName = "agreementName";
	public static final String s_field_startQty = "startQty";
	public static final String s_field_confirm = "confirm";
	public static final String s_field_feedbackId = "feedbackId";
	public static final String s_field_countValue = "countValue";
	public static final String s_field_countType = "countType";
	public static final String s_field_imageUrl = "imageUrl";
	public static final String s_field_online = "online";
	public static final String s_field_cartId = "cartId";
	public static final String s_field_selectedId = "selectedId";
	public static final String s_field_app = "app";
	public static final String s_field_rentTime = "rentTime";
	public static final String s_field_rentOut = "rentOut";
	public static final String s_field_orderNo = "orderNo";
	public static final String s_field_lessonName = "lessonName";
	public static final String s_field_lessonTime = "lessonTime";
	public static final String s_field_review = "review";
	public static final String s_field_practiceId = "practiceId";
	public static final String s_field_rentPrice = "rentPrice";
	public static final String s_field_buyId = "buyId";
	public static final String s_field_orderId = "orderId";
	public static final String s_field_reviewTime = "reviewTime";
	public static final String s_field_attendance = "attendance";
	public static final String s_field_logId = "logId";
	public static final String s_field_abrasionId = "abrasionId";
	public static final String s_field_grossWeight = "grossWeight";
	public static final String s_field_netWeight = "netWeight";
	public static final String s_field_packingSize = "packingSize";
	public static final String s_field_scrapValue = "scrapValue";
	public static final String s_field_wearDegree = "wearDegree";
	public static final String s_field_highestPrice = "highestPrice";
	public static final String s_field_lowestPrice = "lowestPrice";
	public static final String s_field_closeTime = "closeTime";
	public static final String s_field_closeDate = "closeDate";
	public static final String s_field_rentDeposit = "rentDeposit";
	public static final String s_field_rentPriceType = "rentPriceType";
	public static final String s_field_rentTimeType = "rentTimeType";
	public static final String s_field_rentFreeDays = "rentFreeDays";
	public static final String s_field_orderTime = "orderTime";
	public static final String s_field_saleQty = "saleQty";
	public static final String s_field_orderQty = "orderQty";
	public static final String s_field_sendTime = "sendTime";
	public static final String s_field_offerTime = "offerTime";
	public static final String s_field_discount = "discount";
	public static final String s_field_specialPrice = "specialPrice";
	/**
	 * The value "homeworkdesc" is all lowercase and differs from the constant's name.
	 */
	public static final String s_field_homeworkNote = "homeworkdesc";
	public static final String s_field_removeTime = "removeTime";
	public static final String s_field_removeReason = "removeReason";
	public static final String s_field_nickName = "nickName";
	public static final String s_field_guideRow = "guideRow";
	public static final String s_field_deliveryNote = "deliveryNote";
	public static final String s_field_stepQty = "stepQty";
	public static final String s_field_highestQty = "highestQty";
	public static final String s_field_orderMinQty = "orderMinQty";
	public static final String s_field_orderMaxQty = "orderMaxQty";
	public static final String s_field_lowestQty = "lowestQty";
	public static final String s_field_stepPrice = "stepPrice";
	public static final String s_field_applyTime = "applyTime";
	public static final String s_field_reviewTips = "reviewTips";
	public static final String s_field_guided = "guided";
	public static final String s_field_repairNote = "repairNote";
	public static final String s_field_signRange = "signRange";
	public static final String s_field_guarantee = "guarantee";
	public static final String s_field_launchType = "launchType";
	public static final String s_field_replyTime = "replyTime";
	/**
	 * The value is "unit", not "unitName".
	 */
	public static final String s_field_unitName = "unit";
	public static final String s_field_guideNote = "guideNote";
	public static final String s_field_practiceTips = "practiceTips";
	public static final String s_field_lessonNote = "lessonNote";
	public static final String s_field_practiceTime = "practiceTime";
	public static final String s_field_lessonStarted = "lessonStarted";
	public static final String s_field_signRemote = "signRemote";
	public static final String s_field_signTime = "signTime";
	public static final String s_field_slide_index = "slide_index";
	public static final String s_field_shape_index = "shape_index";
	public static final String s_field_shape_type = "shape_type";
	public static final String s_field_filepath = "filepath";
	public static final String s_field_shape_text = "shape_text";
	/**
	 * The shape geometry keys left, top, width and height have plain values without the shape_
	 * prefix, unlike shape_index, shape_type and shape_text.
	 */
	public static final String s_field_shape_left = "left";
	public static final String s_field_shape_top = "top";
	public static final String s_field_shape_width = "width";
	public static final String s_field_shape_height = "height";
	public static final String s_field_slide_captured = "slide_captured";
	public static final String s_field_slides = "slides";
	public static final String s_field_shapes = "shapes";
	public static final String s_field_exception = "exception";
	public static final String s_field_smsCode = "smsCode";
	public static final String s_field_smsTemplate = "smsTemplate";
	public static final String s_field_beautyImage = "beautyImage";
	public static final String s_field_summary = "summary";
	public static final String s_field_editionId = "editionId";
	public static final String s_field_signature = "signature";
	public static final String s_field_all = "all";
	public static final String s_field_capture = "capture";
	public static final String s_field_feedback = "feedback";
	public static final String s_field_pictures = "pictures";
	/**
	 * The first-page and last-page flags use the bare keys "first" and "last".
	 */
	public static final String s_field_firstPage = "first";
	public static final String s_field_lastPage = "last";
	public static final String s_field_username = "username";
	public static final String s_field_password = "password";
	public static final String s_field_telephone = "telephone";
	public static final String s_field_middleUri = "middleMediaUri";
	public static final String s_field_smallUri = "smallMediaUri";
	public static final String s_field_largeUri = "largeMediaUri";
	public static final String s_field_lastLogId = "lastLogId";
	/**
	 * These four values share little text with their constant names. Use them exactly as written.
	 */
	public static final String s_field_guideTimes = "guide";
	public static final String s_field_prepareTimes = "beike";
	public static final String s_field_prepareLimit = "jbeike";
	public static final String s_field_lectured = "shke";
	public static final String s_field_present = "present";
	public static final String s_field_absent = "absent";
	public static final String s_field_clazzName = "clazzName";
	public static final String s_field_liveDay = "liveDay";
	public static final String s_field_liveType = "liveType";
	public static final String s_field_filter = "filter";
	/**
	 * The value ends in lowercase "id", unlike most *Id keys such as "schoolName" or "campusId".
	 * JSON keys are case-sensitive, so "schoolId" would not match.
	 */
	public static final String s_field_schoolId = "schoolid";
	/**
	 * s_field_classroomId and s_field_hourId both equal "itemid", and s_field_classroomName,
	 * s_field_hourName and s_field_title all equal "title". Because the values are equal, a switch
	 * cannot use these constants as separate case labels; duplicate labels do not compile.
	 */
	public static final String s_field_classroomId = "itemid";
	public static final String s_field_classroomName = "title";
	public static final String s_field_hourId = "itemid";
	public static final String s_field_hourName = "title";
	public static final String s_field_costValue = "costValue";
	public static final String s_field_labourCost = "labourCost";
	public static final String s_field_localUri = "localUri";
	public static final String s_field_mediaUri = "mediaUri";
	public static final String s_field_appName = "appName";
	public static final String s_field_appType = "appType";
	public static final String s_field_versionCode = "versionCode";
	public static final String s_field_downloadUrl = "downloadUrl";
	public static final String s_field_afternoon = "afternoon";
	public static final String s_field_agreementPassed = "agreementPassed";
	public static final String s_field_birthDate = "birthDate";
	public static final String s_field_brandLogo = "brandLogo";
	public static final String s_field_businessType = "businessType";
	public static final String s_field_called = "called";
	public static final String s_field_campusId = "campusId";
	public static final String s_field_campusName = "campusName";
	public static final String s_field_categoryId = "categoryId";
	public static final String s_field_categoryName = "categoryName";
	public static final String s_field_closeType = "closeType";
	public static final String s_field_companyId = "companyId";
	public static final String s_field_companyName = "companyName";
	public static final String s_field_companyType = "companyType";
	public static final String s_field_consume = "consume";
	public static final String s_field_contactName = "contactName";
	public static final String s_field_country = "country";
	public static final String s_field_courseId = "courseId";
	public static final String s_field_courseName = "courseName";
	public static final String s_field_damageId = "damageId";
	public static final String s_field_damageName = "damageName";
	public static final String s_field_demoId = "demoId";
	public static final String s_field_description = "description";
	public static final String s_field_diagnose = "diagnose";
	public static final String s_field_district = "district";
	public static final String s_field_durationType = "durationType";
	public static final String s_field_editionName = "editionName";
	public static final String s_field_email = "email";
	public static final String s_field_exchange = "exchange";
	public static final String s_field_finish = "finish";
	public static final String s_field_forenoon = "forenoon";
	public static final String s_field_guideTime = "guideTime";
	public static final String s_field_homepage = "homepage";
	public static final String s_field_input = "input";
	public static final String s_field_latitude = "latitude";
	public static final String s_field_lessonNo = "lessonNo";
	public static final String s_field_level = "level";
	public static final String s_field_localIds = "localIds";
	public static final String s_field_longitude = "longitude";
	public static final String s_field_managerId = "managerId";
	public static final String s_field_material = "material";
	public static final String s_field_needApply = "needApply";
	public static final String s_field_needIdentify = "needIdentify";
	public static final String s_field_needRegister = "needRegister";
	public static final String s_field_needReply = "needReply";
	public static final String s_field_normalPrice = "normalPrice";
	/**
	 * Same text as s_field_pageIndex, so the two constants are interchangeable wherever they are
	 * compared.
	 */
	public static final String s_field_number = "number";
	public static final String s_field_partName = "partName";
	public static final String s_field_practice = "practice";
	public static final String s_field_practiceTimes = "practiceTimes";
	public static final String s_field_preference = "preference";
	public static final String s_field_producer = "producer";
	public static final String s_field_province = "province";
	public static final String s_field_recommend = "recommend";
	public static final String s_field_rentQty = "rentQty";
	public static final String s_field_retailPrice = "retailPrice";
	public static final String s_field_room = "room";
	public static final String s_field_roomId = "roomId";
	public static final String s_field_roomNo = "roomNo";
	public static final String s_field_schoolName = "schoolName";
	public static final String s_field_selling = "selling";
	public static final String s_field_semester = "semester";
	public static final String s_field_serviceYears = "serviceYears";
	public static final String s_field_shape_file = "shape_file";
	public static final String s_field_shortName = "shortName";
	public static final String s_field_signedId = "signedId";
	public static final String s_field_slide = "slide";
	public static final String s_field_standard = "standard";
	public static final String s_field_start = "start";
	public static final String s_field_streetNo = "streetNo";
	public static final String s_field_student = "student";
	public static final String s_field_subjectIcon = "subjectIcon";
	public static final String s_field_submitTime = "submitTime";
	public static final String s_field_suitable = "suitable";
	public static final String s_field_supplyTime = "supplyTime";
	public static final String s_field_title = "title";
	public static final String s_field_titleImage = "titleImage";
	public static final String s_field_totalPages = "totalPages";
	public static final String s_field_upgradeId = "upgradeId";
	
	/**
	 * Read once, when the class initializes, from the system property musicity.server, and the
	 * built-in default is used when the property is absent. The field is non-final, but assigning
	 * it later changes nothing that was already built from it.
	 */
	public static String DomainName=System.getProperty("musicity.server", "www.app-server.example");
	public static String SERVER = "http://"+CONST.DomainName;
	/**
	 * Built once from SERVER at initialization and kept as that string even if SERVER is
	 * reassigned later.
	 */
	public static String url_upload = SERVER + "/upload";
	/**
	 * Taken from the musicity.websocket property or the default, and final after initialization.
	 * The default ends in "/".
	 */
	public static final String WSServer=System.getProperty("musicity.websocket", "ws://203.0.113.10:8080/");
	/**
	 * The RTMP and HLS bases come from their own properties, and both defaults end in "/live/". A
	 * stream name appended directly therefore lands under that path.
	 */
	public static final String RtmpServer=System.getProperty("musicity.rtmp", "rtmp://203.0.113.20:1935/live/");
	public static final String HlsServer=System.getProperty("musicity.hls", "http://203.0.113.20:8989/live/");
	/**
	 * A relative path with no leading slash. Since the WSServer default ends in "/", plain
	 * concatenation of the two joins them with a single slash.
	 */
	public static final String WebSocketUrl="websocket/common";
	/**
	 * Holds the same text as the app's root package name. It is a plain string constant.
	 */
	public static final String NotificationChannelId ="com.fenrarex.musicity";
	
	/**
	 * These suffixes go before the file extension to name resized variants. getSmallMediaUrl,
	 * getMiddleMediaUrl and getLargeMediaUrl insert _sm, _md and _lg respectively. None of the
	 * helpers in this class inserts _lt.
	 */
	public static final String little_file_postfix="_lt";
	public static final String middle_file_postfix="_md";
	public static final String large_file_postfix="_lg";
	public static final String small_file_postfix="_sm";
	/**
	 * A fixed literal. Unlike WSServer, RtmpServer and HlsServer, it has no system-property
	 * override.
	 */
	public static final String UdpServerHost = "203.0.113.10";
	/**
	 * Holds the fine and the coarse location permission names, in that order, in one array.
	 */
	public static final String[] LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	
	/**
	 * Returns "" when no value is stored. The key literal "userId" matches s_field_userId, and
	 * getUsername's "username" matches s_field_username, but each getter uses the literal. Editing
	 * the constants therefore leaves these lookups unchanged.
	 */
	public static String getUserId() {
		return AppConfig.get("userId", "");
	}
	public static String getAccessToken() {
		return AppConfig.get("token", "");
	}
	public static String getUsername() {
		return AppConfig.get("username", "");
	}
	/**
	 * Unlike the three getters above, this one reads through the constant s_field_telephone.
	 */
	public static String getTelephone() {return AppConfig.get(s_field_telephone,"");}
	/**
	 * Reads the stored "pictures" value, which may hold several entries separated by commas.
	 * TextUtils.isEmpty treats both null and "" as empty, and in that case the method returns
	 * null. Otherwise it returns the first entry, so "a.jpg,b.jpg" gives "a.jpg" and "a.jpg" gives
	 * "a.jpg".
	 */
	public static String getAvatarImage() {
		String avatar = AppConfig.get(CONST.s_field_pictures, "");
		return TextUtils.isEmpty(avatar) ? null : avatar.split(",")[0];
	}
	/**
	 * When nothing is stored, or the stored value is empty, it returns a fixed placeholder text
	 * instead of "". A caller therefore always receives a non-null, non-empty string.
	 */
	public static String getSignature() {
		String signature = AppConfig.get(CONST.s_field_signature, "");
		return TextUtils.isEmpty(signature) ? "尚无签名" : signature;
	}
	/**
	 * Each endpoint is SERVER plus a fixed path, concatenated once during class initialization.
	 * These fields are not final, so code may reassign one. Changing DomainName or SERVER later
	 * rebuilds none of them.
	 */
	public static String fetchUrl = SERVER + "/api/index/show";
	public static String url_request_sms_code = SERVER + "/ajax/sms/code/send";
	public static String url_ali_sms_code = SERVER + "/ajax/ali/sms/code";
	public static String url_password_reset = SERVER + "/ajax/password/reset";
	public static String url_login = SERVER + "/ajax/app/market/login";
	public static String url_register = SERVER + "/ajax/app/market/register";
	public static String url_count = SERVER + "/ajax/app/market/user/count/load";
	public static String url_info = SERVER + "/ajax/app/market/user/info";
	public static String url_exception = SERVER + "/ajax/app/exception/save";
	public static String url_home_load = SERVER + "/ajax/app/market/free/home";
	public static String url_news_load = SERVER + "/ajax/app/content/news/load";
	public static String url_news_recent = SERVER + "/ajax/app/content/news/recent";
	public static String url_news_open = SERVER + "/ajax/app/content/news/open";
	public static String url_product_category = SERVER + "/ajax/app/market/free/product/category";
	public static String url_product_open = SERVER + "/ajax/app/market/free/product/open";
	public static String url_product_sale_load = SERVER + "/ajax/app/market/free/product/selling/all";
	public static String url_product_sale_open = SERVER + "/ajax/app/market/free/product/selling/open";
	public static String url_product_sale_variety = SERVER + "/ajax/app/market/free/product/selling/variety";
	public static String url_product_sale_abrasion = SERVER + "/ajax/app/market/free/product/selling/abrasion";
	public static String url_product_rent_load = SERVER + "/ajax/app/market/free/product/rent/all";
	public static String url_product_sale_hot = SERVER + "/ajax/app/market/free/product/selling/hot";
	public static String url_product_rent_hot = SERVER + "/ajax/app/market/free/product/rent/hot";
	public static String url_product_sale_search = SERVER + "/ajax/app/market/free/product/selling/search";
	public static String url_product_sale_recommend = SERVER + "/ajax/app/market/free/product/selling/recommend";
	public static String url_product_rent_recommend = SERVER + "/ajax/app/market/free/product/rent/recommend";
	public static String url_shop_all = SERVER + "/ajax/app/market/free/shop/all";
	public static String url_order_create = SERVER + "/ajax/app/market/order/create";
	public static String url_order_load = SERVER + "/ajax/app/market/order/load";
	public static String url_order_cancel = SERVER + "/ajax/app/market/order/cancel";
	public static String url_order_received = SERVER + "/ajax/app/market/order/received";
	public static String url_order_create_repair = SERVER + "/ajax/app/market/order/create/repair";
	public static String url_order_create_experience = SERVER + "/ajax/app/market/order/create/experience";
	public static String url_cart_add = SERVER + "/ajax/app/market/cart/add";
	public static String url_cart_selling = SERVER + "/ajax/app/market/cart/selling";
	public static String url_cart_load = SERVER + "/ajax/app/market/cart/load";
	public static String url_cart_select = SERVER + "/ajax/app/market/cart/select";
	public static String url_cart_selectAll = SERVER + "/ajax/app/market/cart/select/all";
	public static String url_cart_increase = SERVER + "/ajax/app/market/cart/increase";
	public static String url_cart_decrease = SERVER + "/ajax/app/market/cart/decrease";
	public static String url_cart_quantity = SERVER + "/ajax/app/market/cart/quantity";
	public static String url_address_add = SERVER + "/ajax/app/market/user/address/add";
	public static String url_address_load = SERVER + "/ajax/app/market/user/address/load";
	public static String url_address_preference = SERVER + "/ajax/app/market/user/address/preference";
	public static String url_group_buy_load = SERVER + "/ajax/app/market/group/buy/load";
	public static String url_group_buy_enter = SERVER + "/ajax/app/market/group/buy/enter";
	public static String url_group_buy_leave = SERVER + "/ajax/app/market/group/buy/leave";
	public static String url_group_buy_apply = SERVER + "/ajax/app/market/group/buy/apply";
	public static String url_group_buy_member = SERVER + "/ajax/app/market/group/buy/member";
	public static String url_group_buy_order_load = SERVER + "/ajax/app/market/group/buy/order/load";
	public static String url_group_buy_quantity = SERVER + "/ajax/app/market/group/buy/quantity";
	public static String url_group_buy_price = SERVER + "/ajax/app/market/group/buy/price";
	public static String url_group_buy_product_change = SERVER + "/ajax/app/market/group/buy/product/change";
	public static String url_group_buy_start = SERVER + "/ajax/app/market/group/buy/start";
	public static String url_group_buy_close = SERVER + "/ajax/app/market/group/buy/close";
	public static String url_event_live_top = SERVER + "/ajax/app/market/event/live/top";
	public static String url_event_live_load = SERVER + "/ajax/app/market/event/live/load";
	public static String url_event_live_start = SERVER + "/ajax/app/market/event/live/start";
	public static String url_event_live_close = SERVER + "/ajax/app/market/event/live/close";
	public static String url_event_live_play = SERVER + "/ajax/app/market/event/live/play";
	public static String url_event_live_playback = SERVER + "/ajax/app/market/event/live/playback";
	public static String url_last_version = SERVER + "/ajax/app/version/last";
	public static String url_load_agreement = SERVER + "/ajax/web/content/agreement/load";
	public static String url_open_agreement = SERVER + "/ajax/web/content/agreement/open";
	public static String url_load_demo = SERVER + "/ajax/app/teacher/demo/load";
	public static String url_load_recent = SERVER + "/ajax/app/teacher/recent/load";
	public static String url_load_summary = SERVER + "/ajax/app/teacher/summary/load";
	/**
	 * It has the same text as url_lesson_load further down, so both fields name one endpoint.
	 */
	public static String url_load_lessons = SERVER + "/ajax/app/teacher/lesson/load";
	public static String url_load_courses = SERVER + "/ajax/app/teacher/course/load";
	public static String url_load_carousel = SERVER + "/ajax/app/teacher/carousel/load";
	public static String url_clazz_load = SERVER + "/ajax/app/teacher/clazz/load";
	public static String url_clazz_open = SERVER + "/ajax/app/teacher/clazz/open";
	public static String url_load_clazz_list = SERVER + "/ajax/app/teacher/clazz/list";
	public static String url_clazz_group_load = SERVER + "/ajax/app/teacher/clazz/group/load";
	public static String url_clazz_student_load = SERVER + "/ajax/app/teacher/clazz/student/load";
	public static String url_lesson_load = SERVER + "/ajax/app/teacher/lesson/load";
	public static String url_lesson_open = SERVER + "/ajax/app/teacher/lesson/open";
	public static String url_lesson_start_lecture = SERVER + "/ajax/app/teacher/lesson/lecture/start";
	public static String url_lesson_close_lecture = SERVER + "/ajax/app/teacher/lesson/lecture/close";
	public static String url_lesson_start_play = SERVER + "/ajax/app/teacher/lesson/play/start";
	public static String url_lesson_stop_play = SERVER + "/ajax/app/teacher/lesson/play/stop";
	public static String url_lesson_start_prepare = SERVER + "/ajax/app/teacher/lesson/prepare/start";
	public static String url_lesson_close_prepare = SERVER + "/ajax/app/teacher/lesson/prepare/close";
	public static String url_lesson_call = SERVER + "/ajax/app/teacher/lesson/call";
	public static String url_lesson_note = SERVER + "/ajax/app/teacher/lesson/note";
	public static String url_lesson_group_set = SERVER + "/ajax/app/teacher/clazz/group/set";
	public static String url_practice_load = SERVER + "/ajax/app/teacher/practice/load";
	public static String url_guidance_append = SERVER + "/ajax/app/teacher/guidance/append";
	public static String url_recommend_append = SERVER + "/ajax/app/teacher/recommend/append";
	public static String url_example_upload = SERVER + "/ajax/app/teacher/example/upload";
	public static String url_example_delete = SERVER + "/ajax/app/teacher/example/delete";
	public static String url_load_my_guide = SERVER + "/ajax/app/teacher/my/guide";
	public static String url_load_my_lecture = SERVER + "/ajax/app/teacher/my/lecture";
	public static String url_load_my_signed = SERVER + "/ajax/app/teacher/my/signed";
	public static String url_fetch_classroom = SERVER + "/ajax/teacher/classrooms";
	public static String url_fetch_course = SERVER + "/ajax/teacher/mycourse";
	public static String url_feedback_append = SERVER + "/ajax/app/feedback/append";
	public static String url_feedback_load = SERVER + "/ajax/app/feedback/load";
	/**
	 * Concatenating "" with SERVER yields text equal to SERVER. It is computed once at
	 * initialization, like the other URLs.
	 */
	public static String url_classroom = "" + SERVER;
	
	/**
	 * Splits the URL around its last '.' using StringUtil's before-last and after-last helpers,
	 * then puts _sm between the two parts. For example, if they return "a/img" and "jpg", the
	 * result is "a/img_sm.jpg". The outcome for a URL whose file name has no extension depends on
	 * what those helpers return.
	 */
	public static String getSmallMediaUrl(String mediaUrl) {
		String folder = StringUtil.substringBeforeLast(mediaUrl, ".");
		String suffix = StringUtil.substringAfterLast(mediaUrl, ".");
		return folder + CONST.small_file_postfix + "." + suffix;
	}
	/**
	 * Works like getSmallMediaUrl but inserts _md. With "a/img" and "jpg" from the helpers, the
	 * result is "a/img_md.jpg".
	 */
	public static String getMiddleMediaUrl(String mediaUrl) {
		String folder = StringUtil.substringBeforeLast(mediaUrl, ".");
		String suffix = StringUtil.substringAfterLast(mediaUrl, ".");
		return folder + CONST.middle_file_postfix + "." + suffix;
	}
	/**
	 * Works like getSmallMediaUrl but inserts _lg. With "a/img" and "jpg" from the helpers, the
	 * result is "a/img_lg.jpg".
	 */
	public static String getLargeMediaUrl(String mediaUrl) {
		String folder = StringUtil.substringBeforeLast(mediaUrl, ".");
		String suffix = StringUtil.substringAfterLast(mediaUrl, ".");
		return folder + CONST.large_file_postfix + "." + suffix;
	}
	/**
	 * A counter held only in memory. It starts at 0 whenever the class is loaded in a new process,
	 * so numbers repeat across restarts.
	 */
	private static long localId= 0;
	/**
	 * The compound assignment increments first and returns the new value. The first call gives 1,
	 * the next 2, and so on. After Long.MAX_VALUE, the next result would wrap to Long.MIN_VALUE.
	 */
	public static long getLocalId(){
		return  (localId += 1);
	}
	/**
	 * Uses the same rule as the no-argument getAvatarImage but on the string passed in. null or ""
	 * gives null, and "a.jpg,b.jpg" gives "a.jpg". ",b.jpg" gives "", because split keeps a
	 * leading empty entry. " " is not treated as empty and comes back as " ".
	 */
	public static String getAvatarImage(String pictures) {
		return TextUtils.isEmpty(pictures) ? null : pictures.split(",")[0];
	}
}
