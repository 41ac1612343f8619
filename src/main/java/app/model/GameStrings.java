package app.model;

import com.TeaM.Avatar.GameView;

/**
 * The game's texts, in the default language (Vietnamese). They are static fields, read as
 * GameStrings.name. Building a GameStrings sets all of them to Vietnamese; building a HomeScreen
 * (the English subclass) runs this constructor first and then sets its own texts over them.
 */
public class GameStrings {
	/** Asset folder per scale, at index scale - 1: "nm/..." at scale 1, "hd/..." at scale 2. */
	public static String[] densityFolders = { "nm", "hd" };
	/** Resource pack suffix per scale, at index scale: a pack name plus it gives e.g. "main_hd". */
	public static String[] densitySuffixes = { "", "_nm", "_hd" };
	/** Word list of the reading screen; nothing loads it yet. */
	public static String[] wordData;
	public static String waitMessage, menuTitle, closeButton, okButton, updateButton, autoFindBoard, readyLabel,
			notReadyLabel, startButton, yesButton, noButton, messageTitle, changeBetLabel, setPlayersLabel,
			setPasswordLabel, exitBoardLabel, kickLabel, continueLabel, exitLabel, addFriendLabel, okLabel, fireLabel,
			skipLabel, coinLabel, goldLabel, betLabel, kickedMessage, setPasswordSuccess, enemyExitMessage,
			forceFinishLabel, sendMessageLabel, connectingLabel, loggingInLabel, selectLabel, exitPrompt, skipPrompt,
			mustFireSpadesMessage, notSameMessage, currencySymbol, firstTurnMessage, goadLabel, passwordPrompt,
			connectFailMessage, buyLabel, friendLabel, optionsLabel, eatLabel, getLabel, downPhomLabel,
			fireOneCardMessage, noCardSelectedMessage, breakPhomWarning, waitTurnMessage, wrongPhomMessage,
			tooManyCardsMessage, notPhomMessage, viewInfoLabel, goToBoardLabel, moneyLabel, accountPasswordLabel,
			joinLabel, exitMenuLabel, farmLabel, effectLabel, mainLabel, diaLuckyLabel, numberLabel, priceLabel,
			nameLabel, pantLabel, clothLabel, hairLabel, eyeLabel, buyPrompt, moneyTypePrompt, httpPrefix,
			usernamePlaceholder, mainAccountLabel, incomeLabel, farmDataMessage, dataMessage, warehouseLabel,
			disconnectLabel, winLabel, loseLabel, drawLabel, giveUpLabel, enemyNotReadyMessage, exitShortLabel,
			doneLabel, areaFullMessage, areaLabel, cardMissingMessage, upTwoCardsLabel, chatLabel, joiningLabel,
			wateringLabel, landingLabel, emptyLabel, sellLabel, plantsBreakPrompt, diarrheaLabel, fluLabel,
			hungryLabel, tiredLabel, milkLabel, eggLabel, cannotEnterFarmMessage, buyProductsPrompt, hoursLabel,
			seedsLabel, itemLabel, cannotEnterOtherFarmMessage, seedStoreLabel, arrestedMessage, foodEmptyMessage,
			productSellMoneyLabel, nextLabel, loginLabel, rememberLabel, registerLabel, forgotPasswordLabel,
			accountNameLabel, supportLabel, clearCacheLabel, alreadyLabel, passwordRecoveryMessage, removeLabel,
			viewRulesLabel, acceptTermsMessage, accountLabel, passwordFieldLabel, rememberPasswordLabel,
			messagesLabel, sendGiftLabel, beatLabel, kissLabel, privateMessageLabel, tradeLabel, givingFlowersLabel,
			withLabel, refusedLabel, indexLabel, haveLabel, confirmDoneLabel, createCharacterLabel,
			createCharacterFailedMessage, cancelLabel, canHarvestMessage, containerLabel, deleteItemPrompt, moveLabel,
			durabilityLabel, useLabel, quitWarningMessage, informationsLabel, changePasswordLabel, finishLabel,
			tossLabel, bittenLabel, missedLabel, fishBittenLabel, achievementLabel, reenterLabel, upgradeCofferPrompt,
			leaveGamePrompt, dayLabel, thiefLabel, foodLabel, luckyDrawLabel, dialItemPrompt, foreverLabel,
			buyItemWithPricePrompt, setLabel, decorateHouseLabel, buyFurnitureLabel, floorWallpaperLabel,
			moveSellLabel, rotateLabel, sellItemPrompt, cannotPlaceMessage, itemHereMessage, wallItemMessage,
			noFriendAreaMessage, goHomeLabel, visitFriendLabel, forLabel, donationLabel, blankLabel,
			upgradeStoreLabel, cityUnavailableMessage, invitedByLabel, doYouWantPrompt, basketLabel,
			connectionFailedMessage, kickedOutMessage, restartLanguageMessage, dialLabel, backLabel, wearingLabel,
			requiredLevelLabel, giftLabel, stopConfirmPrompt, returnMapLabel, cookingLabel, cancelCookingPrompt,
			notEnoughLabel, salePriceLabel, materialsLabel, finishCookingLabel, quickCookingLabel, timeLabel,
			quickUpgradeLabel, upgradeLabel, harvestLabel;
	public static String[] gameNamesA, gameNamesB, gameNamesC, playerCountOptions, levelOptions, poseOptions,
			roomTypeOptions, zoneNames, friendshipLevels, rechargeOptions, accountTransferOptions, genderOptions,
			bombTypeNames, passwordChangeMessages, registerErrorMessages, serialCardErrorMessages, inventoryOptions,
			gameNamesD;
	public static String[][] settingsOptions, passwordChangeLabels, serialCardLabels;
	// Texts that only the default language has.
	public static String actionLabel, amountPrefix, amountPrompt, bagText, baseUrl, cannotDiscard, defaultText,
			editText, emptySlotNotice, enterBet, enterLabel, entryPrompt, expCaption, friendsHint, gemLabelOff,
			gemLabelOn, goldUnit, guestsText, helpText, homeTabText, itemListText, labelA, labelB, labelC, labelClose,
			labelD, labelE, labelIdle, labelReel, leftRoom, levelPrefix, loadFailedText, myTabTitle, nameSuffix,
			noteText, noticeAction, noticeReset, noticeTitle, ownerLabel, ownerPrefix, panelTitle, parkTitle,
			quantityPrompt, rankSuffix, requestLabel, requestPrompt, resetConfirmText, resetText, roomTitle,
			scoreUnit, selectNotice, sending, separator, settingsLabel, shopLabel, shopPrompt, sideSwap, statLabel1,
			statLabel2, statLabel3, statLabel4, statsSuffix, stop, submitLabel, suffix, textTitle, timeoutText,
			unitFree, unitLabel, unitPaid, unlimitedLabel, waiting;
	public static String[] fieldLabels, modeLabels, roomNamesAlt, sectionNames, statLabels, titles;

	public GameStrings() {
		waitMessage = "Vui lòng chờ";
		menuTitle = "Menu";
		closeButton = "Đóng";
		okButton = "OK";
		updateButton = "Cập nhật";
		autoFindBoard = "Tự tìm bàn";
		gameNamesA = new String[] { "Tiến Lên", "Phỏm", "Cờ caro", "Cờ tướng", "Diamond", "Bầu cua" };
		gameNamesB = new String[] { "Diamond", "Bầu cua", "Cờ caro", "Cờ tướng", "Ongame" };
		gameNamesC = new String[] { "Tiến Lên", "Phỏm", "Diamond", "Bầu Cua" };
		readyLabel = "Sẵn sàng";
		notReadyLabel = "Chưa sẵn sàng";
		startButton = "Bắt đầu";
		yesButton = "Có";
		noButton = "Không";
		messageTitle = "Tin nhắn";
		changeBetLabel = " Đổi tiền cược";
		setPlayersLabel = "Đặt số người chơi";
		setPasswordLabel = "Đặt mật khẩu";
		exitBoardLabel = "Rời bàn";
		kickLabel = "Đuổi";
		continueLabel = "Tiếp tục";
		exitLabel = "Thoát";
		addFriendLabel = "Kết bạn";
		okLabel = "OK";
		fireLabel = "Đánh";
		skipLabel = "Bỏ qua";
		coinLabel = "Xu";
		goldLabel = "Lượng";
		playerCountOptions = new String[] { "2 người", "3 người", "4 người" };
		betLabel = "Cược";
		kickedMessage = "Bạn đã bị đuổi.";
		setPasswordSuccess = "Đặt mật khẩu thành công.";
		enemyExitMessage = "Đối thủ đã thoát. Bạn thắng";
		forceFinishLabel = "Kết thúc ván";
		sendMessageLabel = "Gửi tin nhắn";
		connectingLabel = "Đang kết nối";
		loggingInLabel = "Đang đăng nhập";
		selectLabel = "Chọn";
		exitPrompt = "Bạn có muốn thoát?";
		skipPrompt = "Bạn có muốn bỏ qua?";
		mustFireSpadesMessage = "Bạn phải đánh 3 bích trước.";
		notSameMessage = "Không cùng loại hoặc nhỏ hơn bài trên bàn.";
		currencySymbol = "$";
		firstTurnMessage = "Lượt đầu.";
		goadLabel = "Chọc ";
		levelOptions = new String[] { "Cấp chính: ", "Cấp nông trại: ", "Cấp", "Cấp câu cá: " };
		passwordPrompt = "Mật khẩu:";
		connectFailMessage = "Kết nối thất bại. Kiểm tra kết nối, chọn thành phố khác hoặc cập nhật danh sách thành phố";
		buyLabel = "Mua";
		friendLabel = "Bạn bè";
		optionsLabel = "Tùy chọn";
		eatLabel = "Ăn";
		getLabel = "Bốc";
		downPhomLabel = "Hạ phỏm";
		fireOneCardMessage = "Bạn chỉ được đánh một lá.";
		noCardSelectedMessage = "Bạn chưa chọn bài.";
		breakPhomWarning = "Nếu đánh lá này, bạn sẽ phá phỏm";
		waitTurnMessage = "Chờ đến lượt bạn.";
		wrongPhomMessage = "Sai phỏm.";
		tooManyCardsMessage = "Bạn chọn quá nhiều lá.";
		notPhomMessage = "Không phải phỏm.";
		viewInfoLabel = "Xem thông tin";
		goToBoardLabel = "Vào bàn..";
		moneyLabel = "Tiền: ";
		accountPasswordLabel = "Mật khẩu:";
		joinLabel = "vào";
		exitMenuLabel = "Thoát";
		farmLabel = "farm";
		effectLabel = "effect";
		mainLabel = "main";
		diaLuckyLabel = "diallucky";
		numberLabel = "Số: ";
		priceLabel = "Giá: ";
		nameLabel = "Tên: ";
		pantLabel = "Quần ";
		clothLabel = "Áo ";
		hairLabel = "Tóc ";
		eyeLabel = "Mắt ";
		buyPrompt = "Bạn có muốn mua?";
		poseOptions = new String[] { "Nhảy", "Nằm", "Ngồi", "Quỳ" };
		moneyTypePrompt = "Chọn loại tiền bạn muốn dùng để mua?";
		httpPrefix = "http://";
		usernamePlaceholder = "@username";
		mainAccountLabel = "Tài khoản chính";
		incomeLabel = "Thu nhập: ";
		farmDataMessage = "Đang lấy dữ liệu nông trại...";
		dataMessage = "Đang lấy dữ liệu..";
		warehouseLabel = "Nhà kho";
		roomTypeOptions = new String[] { "Phòng sơ cấp", "Phòng trung cấp", "Phòng cao cấp." };
		disconnectLabel = "Mất kết nối";
		winLabel = "Thắng";
		loseLabel = "Thua";
		drawLabel = "Hòa";
		giveUpLabel = "Đầu hàng";
		enemyNotReadyMessage = "Đối thủ chưa sẵn sàng";
		exitShortLabel = "Thoát";
		settingsOptions = new String[][] { { "Hiện", "Ẩn", "Tên" }, { "Hiện", "Ẩn", "Chỉ đường" }, { "", "", "Âm thanh" }, { "GPRS", "Wifi", "Kết nối" }, { "T.Việt", "English", "Ngôn ngữ" } };
		doneLabel = "Xong";
		areaFullMessage = "Khu vực đã đầy.";
		areaLabel = "Khu ";
		cardMissingMessage = "Bài của bạn bị thiếu.";
		upTwoCardsLabel = "Hãy nâng hai lá bài.";
		chatLabel = "Trò chuyện";
		zoneNames = new String[] { "Khu nhà", "Sinh thái", "Sân bay", "Trung tâm", "Công viên", "Khu VIP", "Ngoại ô", "Nông trại" };
		joiningLabel = "Đang vào ";
		wateringLabel = "Tưới nước";
		landingLabel = "Cuốc đất";
		emptyLabel = "Trống ";
		sellLabel = "Bán";
		plantsBreakPrompt = "Có cây ở đây, bạn có muốn phá bỏ?";
		diarrheaLabel = "Tiêu chảy";
		fluLabel = "Cúm";
		hungryLabel = "Đói";
		tiredLabel = "Mệt";
		milkLabel = "Sữa";
		eggLabel = "Trứng";
		cannotEnterFarmMessage = "Không thể vào nông trại.";
		buyProductsPrompt = "Bạn có muốn mua sản phẩm?";
		hoursLabel = "Giờ";
		seedsLabel = "Hạt giống";
		itemLabel = "Vật phẩm";
		cannotEnterOtherFarmMessage = "Không thể vào nông trại của người khác.";
		seedStoreLabel = "Cửa hàng hạt giống";
		arrestedMessage = "Bạn đã bị bắt khi đi trộm.";
		foodEmptyMessage = "Hết thức ăn.";
		productSellMoneyLabel = "Tiền bán sản phẩm: ";
		nextLabel = "Tiếp";
		loginLabel = "Đăng nhập";
		rememberLabel = "Ghi nhớ";
		registerLabel = "Đăng ký";
		forgotPasswordLabel = "Quên mật khẩu";
		accountNameLabel = "Tên tài khoản";
		supportLabel = "Hỗ trợ";
		clearCacheLabel = "Xóa bộ nhớ đệm";
		alreadyLabel = "Đã có";
		passwordRecoveryMessage = "Bạn phải dùng số điện thoại đã đăng ký để lấy lại mật khẩu.";
		removeLabel = "Xóa";
		viewRulesLabel = "Xem điều lệ";
		acceptTermsMessage = "Bạn phải đồng ý với các điều khoản trước khi tiếp tục.";
		accountLabel = "Tài khoản:";
		passwordFieldLabel = "Mật khẩu";
		rememberPasswordLabel = "Nhớ mật khẩu";
		messagesLabel = "Tin nhắn";
		sendGiftLabel = "Tặng quà";
		beatLabel = "Đánh";
		kissLabel = "Hôn";
		privateMessageLabel = "Nhắn riêng";
		tradeLabel = "Giao dịch";
		givingFlowersLabel = "Tặng hoa cho ";
		withLabel = "Với ";
		refusedLabel = "Đã từ chối";
		friendshipLevels = new String[] { "Cấp: ", "Thân thiện", "Quấy rối", "Sành điệu", "Vui vẻ", "Khỏe mạnh" };
		indexLabel = "Chỉ số";
		haveLabel = "Có: ";
		rechargeOptions = new String[] { "Nạp tiền", "Bản thân" };
		accountTransferOptions = new String[] { "TK chính sang TK nông trại", "TK nông trại sang TK chính" };
		confirmDoneLabel = "Xong";
		createCharacterLabel = "Tạo nhân vật";
		genderOptions = new String[] { "Nam", "Nữ" };
		createCharacterFailedMessage = "Tạo nhân vật thất bại.";
		cancelLabel = "Hủy";
		canHarvestMessage = "Có thể thu hoạch";
		containerLabel = "Thùng chứa";
		deleteItemPrompt = "Bạn có muốn xóa vật phẩm này?";
		moveLabel = "Di chuyển";
		durabilityLabel = "Độ bền: ";
		useLabel = "Dùng";
		quitWarningMessage = "Bạn sẽ bị xử thua nếu thoát. Bạn có muốn thoát?";
		bombTypeNames = new String[] { "Chặt 2 đen", "Chặt 2 đỏ", "Chặt đôi 2 đen", "Chặt đôi 2 đỏ", "Chặt đôi 2 một đỏ một đen", "Chặt 3 đôi thông", "Chặt tứ quý", "Chặt 4 đôi thông" };
		informationsLabel = "Thông tin";
		changePasswordLabel = "Đổi mật khẩu";
		finishLabel = "Kết thúc";
		passwordChangeMessages = new String[] { "Vui lòng nhập mật khẩu hiện tại.", "Vui lòng nhập mật khẩu mới.", "Vui lòng nhập lại mật khẩu mới.", "Hai mật khẩu mới phải giống nhau.", "Mật khẩu mới phải khác mật khẩu cũ." };
		tossLabel = "Quăng cần";
		bittenLabel = "Cắn câu";
		missedLabel = "Hụt";
		fishBittenLabel = "Số cá cắn câu: ";
		achievementLabel = "Thành tích";
		registerErrorMessages = new String[] { "Bạn chưa nhập tên", "Bạn chưa nhập mật khẩu", "Bạn chưa nhập lại mật khẩu.", "Hai mật khẩu mới phải giống nhau." };
		reenterLabel = "Nhập lại";
		upgradeCofferPrompt = "Bạn có muốn nâng cấp rương?";
		leaveGamePrompt = "Bạn có muốn rời ván để tham gia?";
		serialCardErrorMessages = new String[] { "Bạn chưa nhập số seri.", "Bạn chưa nhập mã thẻ." };
		dayLabel = "Ngày";
		thiefLabel = "Kẻ trộm";
		foodLabel = "Thức ăn";
		luckyDrawLabel = "Quay số";
		dialItemPrompt = "Bạn có muốn quay vật phẩm này?";
		foreverLabel = "Vĩnh viễn";
		buyItemWithPricePrompt = "Bạn có muốn mua vật phẩm này với giá";
		setLabel = "Đặt";
		decorateHouseLabel = "Trang trí nhà";
		buyFurnitureLabel = "Mua nội thất";
		floorWallpaperLabel = "Sàn, giấy dán tường";
		moveSellLabel = "Di chuyển, bán";
		rotateLabel = "Xoay";
		sellItemPrompt = "Bạn có muốn bán vật phẩm này?";
		cannotPlaceMessage = "Bạn không thể đặt ở đây.";
		itemHereMessage = "Đã có vật phẩm ở đây";
		wallItemMessage = "Vật phẩm này phải đặt sát tường.";
		noFriendAreaMessage = "Bạn không có bạn bè ở khu vực này.";
		goHomeLabel = "Về nhà";
		visitFriendLabel = "Thăm nhà bạn bè";
		forLabel = "Cho";
		donationLabel = "Quyên góp";
		blankLabel = "";
		inventoryOptions = new String[] { "Cất vào hành trang?", "Sử dụng?", "Thêm vào giỏ?", "Cất vào hành trang?" };
		upgradeStoreLabel = "Nâng cấp kho";
		cityUnavailableMessage = "Thành phố không khả dụng, vui lòng đăng nhập thành phố khác hoặc đăng nhập sau.";
		invitedByLabel = "Bạn được mời bởi ";
		doYouWantPrompt = "Bạn có muốn?";
		basketLabel = "Giỏ";
		connectionFailedMessage = "Kết nối thất bại. Vui lòng kiểm tra lại GPRS/3G/Wifi.";
		passwordChangeLabels = new String[][] { { "Mật khẩu", "hiện tại" }, { "Mật khẩu", "mới" }, { "Nhập lại", "mật khẩu" } };
		kickedOutMessage = "Bạn đã bị đuổi ra.";
		restartLanguageMessage = "Vui lòng khởi động lại trò chơi để chọn ngôn ngữ.";
		dialLabel = "Quay";
		serialCardLabels = new String[][] { { "Số", "seri" }, { "Mã", "thẻ" } };
		gameNamesD = new String[] { "Tiến Lên", "Phỏm", "Diamond", "Bầu Cua", "Nạp tiền" };
		backLabel = "Trở lại";
		wearingLabel = "Đang mặc";
		requiredLevelLabel = "Cấp yêu cầu: ";
		giftLabel = "Quà";
		stopConfirmPrompt = "Bạn có chắc muốn dừng?";
		returnMapLabel = "Về bản đồ";
		cookingLabel = "nấu ăn";
		cancelCookingPrompt = "Bạn có muốn hủy nấu ăn?";
		notEnoughLabel = "Không đủ ";
		salePriceLabel = "Giá bán: ";
		materialsLabel = "Nguyên liệu: ";
		finishCookingLabel = "Xong";
		quickCookingLabel = "Nấu nhanh";
		timeLabel = "Thời gian: ";
		quickUpgradeLabel = "Nâng cấp nhanh";
		upgradeLabel = "Nâng cấp";
		harvestLabel = "Thu hoạch";
		actionLabel = "Hành động";
		amountPrefix = "Còn: ";
		amountPrompt = "Nhập số lượng";
		bagText = "Hành trang";
		baseUrl = "Đã gửi lời mời kết bạn";
		cannotDiscard = "Không thể đánh lá bài này.";
		defaultText = "Xem";
		editText = "Sửa";
		emptySlotNotice = "Ô này đang trống.";
		enterBet = "Nhập tiền cược";
		enterLabel = "Vào";
		entryPrompt = "Bạn có muốn vào?";
		expCaption = "Kinh nghiệm: ";
		fieldLabels = new String[] { "Tên", "Giá", "Mô tả" };
		friendsHint = "Bạn bè";
		gemLabelOff = "Nạp lượng";
		gemLabelOn = "Dùng lượng";
		goldUnit = " xu";
		guestsText = "Khách";
		helpText = "Hướng dẫn";
		homeTabText = "Nhà";
		itemListText = "Vật phẩm";
		labelA = "Nhóm 1";
		labelB = "Nhóm 2";
		labelC = "Nhóm 3";
		labelClose = "Bạn có muốn thoát trò chơi?";
		labelD = "Nhóm 4";
		labelE = "Nhóm 5";
		labelIdle = "Chờ";
		labelReel = "Kéo cần";
		leftRoom = " đã rời phòng";
		levelPrefix = "Hạng ";
		loadFailedText = "Tải dữ liệu thất bại.";
		modeLabels = new String[] { "Thế giới", "Tin nhắn", "Trò chuyện" };
		myTabTitle = "Của tôi";
		nameSuffix = " đã đánh";
		noteText = "Ghi chú";
		noticeAction = "Xem";
		noticeReset = "Đã đặt lại.";
		noticeTitle = "Thông báo";
		ownerLabel = "Chủ: ";
		ownerPrefix = "Chủ sở hữu: ";
		panelTitle = "Cửa hàng";
		parkTitle = "Bãi đỗ xe";
		quantityPrompt = "Nhập số lượng";
		rankSuffix = " cấp";
		requestLabel = "Mời";
		requestPrompt = "Bạn có đồng ý lời mời?";
		resetConfirmText = "Bạn có muốn đặt lại nhà?";
		resetText = "Đặt lại";
		roomNamesAlt = new String[] { "Tiến Lên", "Phỏm", "Diamond", "Bầu Cua" };
		roomTitle = "Chọn";
		scoreUnit = " điểm";
		sectionNames = new String[] { "Nhóm 1", "Nhóm 2", "Nhóm 3", "Nhóm 4" };
		selectNotice = "Vui lòng chọn.";
		sending = "Đang gửi...";
		separator = " tới ";
		settingsLabel = "Cài đặt";
		shopLabel = "Cửa hàng: ";
		shopPrompt = "Bạn có muốn vào cửa hàng?";
		sideSwap = "Đổi bên";
		statLabel1 = "Thân thiện";
		statLabel2 = "Quấy rối";
		statLabel3 = "Sành điệu";
		statLabel4 = "Vui vẻ";
		statLabels = new String[] { "Tên: ", "Cấp: ", "Giá: ", "Số lượng: " };
		statsSuffix = " xu";
		stop = "Dừng";
		submitLabel = "Nạp thẻ";
		suffix = "";
		textTitle = "Câu cá";
		timeoutText = "Hết thời gian chờ. Quay về menu?";
		titles = new String[] { "Chủ: ", "Tên: ", "Loại" };
		unitFree = " xu";
		unitLabel = "người";
		unitPaid = " lượng";
		unlimitedLabel = "Không giới hạn";
		waiting = "Đang chờ";
	}

	/** Asset folder for the current scale, e.g. getBasePath() + "/temp/x.png". */
	public static String getBasePath() {
		return densityFolders[GameView.scale - 1];
	}

	/** The coin currency's name, shown after an amount or a name. */
	public static String coinName() {
		return coinLabel;
	}

	public static String[][] getHintTexts() {
		return new String[][] { { "Hãy đi theo mũi tên để tiếp tục." } };
	}

	// Guide texts: one array of lines per page.
	public String[][] getCityIntro() {
		return new String[][] { { "Chào mừng bạn đến với thành phố", "Chúng ta sẽ cùng dạo quanh thành phố này!",
			"Thành phố có nhiều khu vực khác nhau để khám phá. Hãy cùng xem lần lượt từng khu.",
			"Khu được yêu thích nhất là khu Giải trí. Hãy bấm vào đây!" },
			{ "Ở Nông trại, bạn có thể kiếm tiền để dùng ở các khu khác bằng cách trồng trọt, chăn nuôi và bán nông sản.", "Hãy bấm vào đây!" },
			{ "Hãy đến khu Sinh thái để thư giãn cùng bạn bè và câu được nhiều điều bất ngờ ở Hồ câu cá.", "Hãy bấm vào đây!" },
			{ "Sân bay đưa bạn bay đến những điểm đến tuyệt vời khắp thế giới!", "Giờ bạn có thể thử ngay!" },
			{ "Hãy đến Công viên để tận hưởng không gian trong lành và những bông hoa đẹp.",
				"Ở đó bạn có thể gặp gỡ, trò chuyện với bạn bè, rồi lên xe buýt để quay lại đây!" },
			{ "Cảm ơn bạn đã theo dõi.", "Chúc bạn vui vẻ!" } };
	}

	public String[][] getEntertainmentIntro() {
		return new String[][] { { "Chào mừng bạn đến khu Giải trí, khu vực được yêu thích nhất thành phố.",
			"Ở đây bạn có thể mua vật phẩm đặc biệt, làm tóc, mua quà cho bạn bè hoặc chơi các trò chơi nhiều người như cờ tướng, cờ caro.",
			"Chúng ta đi nào!" }, { "Cửa hàng là nơi bạn có thể mua quần áo đẹp", "Giờ hãy đến đó nào!" },
			{ "Tiếp theo là Thẩm mỹ viện, nơi bạn có thể đổi kiểu tóc và kiểu mắt", "Hãy thử Thẩm mỹ viện. Tham quan xong hãy quay lại đây!" },
			{ "Tiếp theo là cửa hàng quà tặng, nơi bạn có thể mua những món quà dễ thương!", "Chào mừng đến cửa hàng quà tặng, sao không mua vài món quà nhỉ?" } };
	}

	public String[][] getFarmStoreIntro() {
		return new String[][] { { "Ở khu Nông trại, bạn có thể đến Cửa hàng để mua mọi thứ cần cho nông trại: hạt giống, vật nuôi, thức ăn và thuốc. Bạn có thể đến ATM khi sắp hết tiền và thăm nông trại của bạn bè.",
			"Sao bạn không thử mua ít hạt giống?" }, { "Hiện bạn có vài hạt giống. Nhưng bạn vẫn có thể mua thêm nếu muốn.", "Hãy chọn mua thử!" },
			{ "Hãy chọn số lượng bạn muốn mua!", "Mua xong, chọn Đóng để rời cửa hàng!" },
			{ "Chúng ta đã có hạt giống!", "Hãy đến nông trại của bạn để bắt đầu gieo trồng!" } };
	}

	public String[][] getFarmIntro() {
		return new String[][] { { "Đây là nông trại của bạn", "Bạn sẽ trở thành một nông dân giỏi", "Bạn có thấy các ô đất không?",
			"Đó là nơi để bạn trồng cây.", "Bắt đầu nào! Hãy di chuyển đến các ô đất và chọn một ô.", "Hãy chọn cuốc đất!" },
			{ "Chúc mừng! Bạn đã cuốc đất xong", "Tiếp theo, hãy chọn một hạt giống" },
			{ "Giỏi lắm, bạn đã gieo hạt thành công. Bạn có thể xem thời gian thu hoạch trên từng ô đất",
				"Hãy đăng nhập thường xuyên để tưới nước, bón phân cho cây đến lúc thu hoạch!" },
			{ "Đây là khu chăn nuôi.", "Bạn cần mua vật nuôi ở cửa hàng.",
				"Hãy chăm sóc, cho chúng ăn và chữa bệnh khi chúng ốm; khi chúng lớn bạn có thể thu sản phẩm và bán lấy tiền" },
			{ "Bạn có thể nuôi cá ở hồ này", "Sau khi bán nông sản, vật nuôi và cá, bạn sẽ có tiền trong tài khoản nông trại",
				"Bạn có thể chuyển tiền từ tài khoản nông trại sang tài khoản chính để sử dụng." } };
	}

	public String[][] getClothesIntro() {
		return new String[][] { { "Chào mừng bạn đến Cửa hàng quần áo", "Hãy đến chỗ người bán hàng để thử quần áo mới, đừng quên xem giá nhé!" },
			{ "Di chuyển lên xuống để đổi quần áo", "Nếu đủ tiền, bạn có thể mua quần áo mới" } };
	}

	public String[][] getFishingIntro() {
		return new String[][] { { "Chào mừng bạn đến khu câu cá.", "Có ba khu câu cá riêng biệt gồm:" }, { "Khu câu cá rô" },
			{ "Khu câu cá lóc" }, { "Khu câu cá mập" }, { "Bạn cần mua cần câu, mồi và vé câu trước khi đi câu" },
			{ "Bạn có thể gặp NPC Cửa hàng cá để mua những thứ đó" }, { "Bạn cũng có thể gặp NPC Cửa hàng cá để bán cá bạn câu được" },
			{ "Chúc bạn vui vẻ" } };
	}

	public String[][] getIntroTexts() {
		return new String[][] { { "Chào mừng bạn đến khu vực này!", "Hãy cùng tham quan một vòng." },
			{ "Hãy đi theo mũi tên để đến nơi tiếp theo." }, { "Đây là điểm cuối cùng.", "Hãy tự mình khám phá nhé!" } };
	}

	public String[] getExitHint() {
		return new String[] { "Bạn có thể rời khỏi nơi này bằng cách đi theo mũi tên." };
	}
}
