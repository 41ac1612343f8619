/*
 * Supplies the English text set. The constructor assigns labels, prompts and option arrays to
 * fields inherited from GameStrings, and the overridden getters build tutorial pages on demand.
 * Other screens read fields such as selectLabel and closeButton statically, as
 * GameStrings.selectLabel, so constructing this class sets the shared values they display. The
 * option arrays are ordered lists, so changing their order or length changes which text sits at
 * each index.
 */
package app.game;

import app.model.GameStrings;

/**
 * Localized (English) strings.
 * Contains menu labels, game names, dialog messages, and tutorial text.
 */
public final class HomeScreen extends GameStrings {

	/**
	 * Assignments land on static fields shared by all GameStrings users, so any screen reading
	 * them sees this text only after this constructor has run.
	 */
	public HomeScreen() {
		waitMessage = "Please wait";
		menuTitle = "Menu";
		closeButton = "Close";
		okButton = "OK";
		updateButton = "Update";
		autoFindBoard = "Auto find board";
		// Six names; the lists below reuse some of the same games in a different order and length.
		String[] allGames = { "Tien Len", "Phom", "Gomoku", "CN chess", "Diamond", "Bau cua" };
		gameNamesA = allGames;
		// Five entries, with "Ongame" in place of the card games.
		String[] boardGames = { "Diamond", "Bau cua", "Gomoku", "CN chess", "Ongame" };
		gameNamesB = boardGames;
		// Four entries; "Bau Cua" differs in case from "Bau cua" in the lists above, so an exact
		// string comparison across lists does not match.
		String[] classicGames = { "Tien Len", "Phom", "Diamond", "Bau Cua" };
		gameNamesC = classicGames;
		readyLabel = "Ready";
		notReadyLabel = "Not ready";
		startButton = "Start";
		yesButton = "Yes";
		noButton = "No";
		messageTitle = "Message";
		// The leading space is part of the value.
		changeBetLabel = " Change bet";
		setPlayersLabel = "Set number of players";
		setPasswordLabel = "Set password";
		exitBoardLabel = "Exit board";
		kickLabel = "Kick";
		continueLabel = "Continue";
		exitLabel = "Exit";
		addFriendLabel = "Add friend";
		okLabel = "OK";
		fireLabel = "Fire";
		skipLabel = "Skip";
		coinLabel = "Coin";
		goldLabel = "Gold";
		// Three entries, so index i reads as i+2 players.
		String[] playerOptions = { "2 players", "3 players", "4 players" };
		playerCountOptions = playerOptions;
		betLabel = "Bet";
		kickedMessage = "You are kicked.";
		setPasswordSuccess = "Set password success.";
		enemyExitMessage = "Enemy exit. You win";
		forceFinishLabel = "Force Finish";
		sendMessageLabel = "Send Message";
		connectingLabel = "Connecting";
		loggingInLabel = "Logging in";
		selectLabel = "Select";
		exitPrompt = "Do you want to exit?";
		skipPrompt = "Do you want to skip?";
		mustFireSpadesMessage = "You must fire three spades first.";
		notSameMessage = "Not same or smaller on table.";
		currencySymbol = "$";
		firstTurnMessage = "First turn.";
		// Ends with a space so text appended after it stays separated, as with the "Label: "
		// prefixes below.
		goadLabel = "Goad ";
		// Four entries; the third, "Level", has no trailing ": " unlike the other three.
		String[] farmLevels = { "Main level: ", "Farm level: ", "Level", "Fish level: " };
		levelOptions = farmLevels;
		passwordPrompt = "Password:";
		connectFailMessage = "Connecting fail. Check connection, choose another city or upadate city list";
		buyLabel = "Buy";
		friendLabel = "Friend";
		optionsLabel = "Options";
		eatLabel = "Eat";
		getLabel = "Get";
		downPhomLabel = "Down Phom";
		fireOneCardMessage = "You only fire one card.";
		noCardSelectedMessage = "You not select card.";
		breakPhomWarning = "If fire this card, you will break Phom";
		waitTurnMessage = "Wait you turn.";
		wrongPhomMessage = "Wrong Phom.";
		tooManyCardsMessage = "You select too many cards.";
		notPhomMessage = "Not Phom.";
		viewInfoLabel = "View information";
		goToBoardLabel = "Go to board..";
		moneyLabel = "Money: ";
		// Same text as passwordPrompt but a separate field, so either can be changed alone.
		accountPasswordLabel = "Password:";
		joinLabel = "join";
		// exitLabel, exitMenuLabel and exitShortLabel all hold "Exit" but are independent fields.
		exitMenuLabel = "Exit";
		farmLabel = "farm";
		effectLabel = "effect";
		mainLabel = "main";
		diaLuckyLabel = "diallucky";
		numberLabel = "Number: ";
		priceLabel = "Price: ";
		nameLabel = "Name: ";
		pantLabel = "Pant ";
		clothLabel = "Cloth ";
		hairLabel = "Hair ";
		eyeLabel = "Eye ";
		buyPrompt = "Do you want to buy?";
		// Four pose names.
		String[] danceMoves = { "Jump", "Lie", "Sit", "Kneel" };
		poseOptions = danceMoves;
		moneyTypePrompt = "Choose kind of money you want to buy?";
		httpPrefix = "http://";
		usernamePlaceholder = "@username";
		mainAccountLabel = "Main Account";
		incomeLabel = "Income: ";
		farmDataMessage = "Get farm data...";
		dataMessage = "Get data..";
		warehouseLabel = "Warehouse";
		// Three room tiers; only the third ends with a period.
		String[] roomCategories = { "Primary rooms", "Intermediate rooms", "High defense rooms." };
		roomTypeOptions = roomCategories;
		disconnectLabel = "Disconnect";
		winLabel = "Win";
		loseLabel = "Lose";
		drawLabel = "Draw";
		giveUpLabel = "Give up";
		enemyNotReadyMessage = "Enemy not ready";
		exitShortLabel = "Exit";
		// In each settings row the first two strings are the choices and the third names the
		// setting; in the sound row the two choices are empty strings.
		String[] displayOpts = { "Show", "Hide", "Name" };
		String[] effectOpts = { "", "", "Sound" };
		String[] networkOpts = { "GPRS", "Wifi", "Connect" };
		// The first choice carries Vietnamese diacritics and needs a font that can draw them.
		String[] langOpts = { "T.Việt", "English", "Language" };
		// Five rows of three strings in this order: name display, directions, sound, network,
		// language.
		settingsOptions = new String[][] { displayOpts, { "Show", "Hide", "Directions" }, effectOpts, networkOpts, langOpts };
		doneLabel = "Done";
		areaFullMessage = "Area is full.";
		areaLabel = "Area ";
		cardMissingMessage = "Your card is missing.";
		upTwoCardsLabel = "Up tow cards.";
		chatLabel = "Chat";
		// Eight zone names.
		String[] districts = { "Houses", "Ecological", "Airport", "Center Zone", "Green Park", "VIP Zone", "Suburb",
				"Farm" };
		zoneNames = districts;
		joiningLabel = "Joining ";
		wateringLabel = "Watering";
		landingLabel = "Landing";
		emptyLabel = "Empty ";
		sellLabel = "Sell";
		plantsBreakPrompt = "Plants here, do you want to break ?";
		diarrheaLabel = "Diarrhea";
		fluLabel = "Flu";
		hungryLabel = "Hungry";
		tiredLabel = "Tired";
		milkLabel = "Milk";
		eggLabel = "Egg";
		cannotEnterFarmMessage = "Can not enter farm.";
		buyProductsPrompt = "Do you want to buy products ?";
		hoursLabel = "Hours";
		seedsLabel = "Seeds";
		itemLabel = "Item";
		cannotEnterOtherFarmMessage = "Can not enter other's farm.";
		seedStoreLabel = "Seed store";
		arrestedMessage = "You have arrested while hound.";
		foodEmptyMessage = "Food empty.";
		productSellMoneyLabel = "Product sell money: ";
		nextLabel = "Next";
		loginLabel = "Login";
		rememberLabel = "Remember";
		registerLabel = "Register";
		forgotPasswordLabel = "Forgot password";
		accountNameLabel = "Account name";
		supportLabel = "Support";
		clearCacheLabel = "Clear cache";
		alreadyLabel = "Already";
		passwordRecoveryMessage = "You have to use your registered phone number to get the password.";
		removeLabel = "Remove";
		viewRulesLabel = "View Rules";
		acceptTermsMessage = "You must accept terms and agreements before going on.";
		accountLabel = "Account:";
		passwordFieldLabel = "Password";
		rememberPasswordLabel = "Remember password";
		messagesLabel = "Messages";
		sendGiftLabel = "Send gift";
		beatLabel = "Beat";
		kissLabel = "Kiss";
		privateMessageLabel = "Private message";
		tradeLabel = "Trade";
		givingFlowersLabel = "Giving flowers to ";
		withLabel = "With ";
		refusedLabel = "Refused";
		// Six entries: a "Level: " prefix followed by five level names.
		String[] intimacyLevels = { "Level: ", "Friendly", "Harassed", "Stylish", "Happy", "Healthy" };
		friendshipLevels = intimacyLevels;
		indexLabel = "Index";
		haveLabel = "Have: ";
		// Two choices each here and in the transfer and gender arrays below.
		String[] buyOptions = { "Recharge", "Myself" };
		rechargeOptions = buyOptions;
		String[] transferOptions = { "Main Acc to Farm Acc", "Farm Acc to Main Acc" };
		accountTransferOptions = transferOptions;
		confirmDoneLabel = "Done";
		createCharacterLabel = "Create character";
		String[] genderChoices = { "Male", "Female" };
		genderOptions = genderChoices;
		createCharacterFailedMessage = "Creating character failed.";
		cancelLabel = "Cancel";
		// selectLabel was already set to this text earlier in the constructor; this later
		// assignment is the one that remains.
		selectLabel = "Select";
		canHarvestMessage = "Can harvest now";
		containerLabel = "Container";
		deleteItemPrompt = "Do you want to delete this item ?";
		moveLabel = "Move";
		durabilityLabel = "Durability: ";
		useLabel = "Use";
		quitWarningMessage = "You will lose if you quit. Do you want to quit ?";
		// Eight bomb kinds.
		String[] bombTypes = { "Bomb 2-black", "Bomb 2-red", "Bomb a pair of 2-black", "Bomb a pair of 2-red",
				"Bomb a pair of 1-red and 1-black", "Bomb 3-pair sequence", "Bomb four-of-a-kind", "Bomb 4-pair sequence" };
		bombTypeNames = bombTypes;
		informationsLabel = "Informations";
		changePasswordLabel = "Change password";
		finishLabel = "Finish";
		// Five messages: the first three prompt for the current, new and repeated password, and
		// the last two report mismatch and reuse.
		String[] pwdMessages = { "Please enter your current password.", "Please enter new password.",
				"Please enter new password again.", "Two new password must be the same.",
				"New password must be different from the old password." };
		passwordChangeMessages = pwdMessages;
		tossLabel = "Toss";
		bittenLabel = "Bitten";
		missedLabel = "Missed";
		fishBittenLabel = "Number of fish bitten: ";
		achievementLabel = "Achievement";
		// Four registration errors; the last repeats the text of the fourth password message.
		String[] registerErrors = { "You did not enter a name", "You did not enter a password", "You did not enter the password.",
				"Two new password must be the same." };
		registerErrorMessages = registerErrors;
		reenterLabel = "Re-enter";
		upgradeCofferPrompt = "Do you want to upgrade the coffer ?";
		leaveGamePrompt = "Do you want to leave game to join this?";
		// Two entries in the same order as serialCardLabels.
		String[] cardErrors = { "You did not enter serial number.", "You did not enter card number." };
		serialCardErrorMessages = cardErrors;
		dayLabel = "Day";
		thiefLabel = "Thief";
		foodLabel = "Food";
		luckyDrawLabel = "Lucky Draw";
		dialItemPrompt = "Do you want to dial this item ?";
		foreverLabel = "Forever";
		buyItemWithPricePrompt = "Do you want to buy this item with price";
		setLabel = "Set";
		decorateHouseLabel = "Decorate house";
		buyFurnitureLabel = "Buy Furniture";
		floorWallpaperLabel = "Floor, wallpaper";
		moveSellLabel = "Move, sell";
		rotateLabel = "Rotate";
		sellItemPrompt = "Do you want to sell this item?";
		cannotPlaceMessage = "You can not put it here.";
		itemHereMessage = "Have a item here";
		wallItemMessage = "This item have to put near by the wall.";
		noFriendAreaMessage = "You do not have friend o this area.";
		goHomeLabel = "Go home";
		visitFriendLabel = "Visit your friend house";
		forLabel = "For";
		donationLabel = "Donation";
		blankLabel = "";
		// Four entries; the first and last hold identical text.
		String[] itemOptions = { "Send to inventory?", "Use?", "Add to basket?", "Send to inventory?" };
		inventoryOptions = itemOptions;
		upgradeStoreLabel = "Upgrade store";
		cityUnavailableMessage = "The city is not available,Please, login different city or login later.";
		invitedByLabel = "You were invited by ";
		doYouWantPrompt = "Do you want ?";
		basketLabel = "Basket";
		connectionFailedMessage = "Connection failed. Please, check GPRS/3G/Wifi again.";
		// Three two-word labels in the same order as the first three passwordChangeMessages
		// prompts.
		String[][] pwdLabels = { { "Current", "Password" }, { "New", "Password" }, { "Confirm", "Password" } };
		passwordChangeLabels = pwdLabels;
		kickedOutMessage = "You were kicked out.";
		restartLanguageMessage = "Please restart the game to select language.";
		dialLabel = "Dial";
		// Serial first, card number second, matching serialCardErrorMessages.
		String[][] cardLabels = { { "Serial", "number" }, { "Card", "number" } };
		serialCardLabels = cardLabels;
		// Unlike the other game lists these names carry Vietnamese diacritics, and "Recharge" is
		// the fifth entry.
		String[] extraGames = { "Tiến Lên", "Phỏm", "Diamond", "Bầu Cua", "Recharge" };
		gameNamesD = extraGames;
		backLabel = "Back";
		wearingLabel = "Wearing";
		requiredLevelLabel = "Required level: ";
		giftLabel = "Gift";
		stopConfirmPrompt = "Are you sure you want to stop?";
		returnMapLabel = "Return map";
		cookingLabel = "cooking";
		cancelCookingPrompt = "Do you want to cancel the cooking?";
		notEnoughLabel = "Not enough ";
		salePriceLabel = "Sale price: ";
		materialsLabel = "Materials: ";
		finishCookingLabel = "Finish";
		quickCookingLabel = "Quick cooking";
		timeLabel = "Time: ";
		quickUpgradeLabel = "Quick upgrade";
		upgradeLabel = "Upgrade";
		harvestLabel = "Harvest";
	}

	/**
	 * Each call builds a new array, so a caller can change it without affecting later calls; there
	 * are six groups of sentences, the first with four.
	 */
	@Override
	public final String[][] getCityIntro() {
		return new String[][] { { "Welcome to the Avatar City", "We are going to walk around this city!", "Avatar has a lot of different areas to explore. Let us take a look at them one by one.",
			"The most popular zone in Avatar is the Entertainment area. Please, click here!â€\u009D" }, { "On the Farm, you can earn gaming credits to use in other areas by growing and selling crops and farm animals.", "Please, click here!" }, { "Visit the Ecological Zone to relax with friends while you try to catch many surprises swimming in the Fish Pond.", "Please, click here!" },
			{ "The Airport allows you to fly and enjoy wonderful destinations around the world!", "Now, you can try its!" }, { "Go to the Park to enjoy clean area and beautiful flowers.", "While there, you can meet and chat with friends, then go to the bus and come back here!" },
			{ "Thanks for watching.", "Have a nice time!" } };
	}

	/**
	 * Four groups, the first with three sentences.
	 */
	@Override
	public final String[][] getEntertainmentIntro() {
		return new String[][] { { "Welcome to the  Entertainment zone is where the most popular in the Avatar city.", "Here you can go shopping for special items, get your hair done, buy gifts for friends, or play exciting multiplayer games like chess and caro.", "Let us go!" }, { "The Shop is where you can buy beautiful clothes", "Now, Let's go there!" },
			{ "Next is Salon, this is where you can change your hair style, and your eyes style", "Let us try Salon. After sightseeing, back to this place!" }, { "Followed by the gift shop, where you can buy lovely gifts!", "Welcome to the gift shop, why not buy a few gifts?" } };
	}

	/**
	 * Four groups of two sentences each.
	 */
	@Override
	public final String[][] getFarmStoreIntro() {
		return new String[][] { { "In the Farm area, you can visit the Store to buy everything you need on your farm, including seeds, animals, food and medicine. You can visit the ATM if you are running low on credits and also visit the farms of your Avatar friends.", "Why do not you try to buy some seeds?" }, { "Currently your available a few seeds. But you can still buy more seeds if you like.", "Select try purchase!" }, { "Please choose the number you want to buy!", "after the purchase is complete, select Close to leave the store!" },
			{ "We are got some seeds!", "Please! go to your farm area to start sowing!" } };
	}

	/**
	 * Five groups; the first holds six sentences and the others three, two, three and three.
	 */
	@Override
	public final String[][] getFarmIntro() {
		return new String[][] { { "Here is your farm", "We will be a great farmer", "Do you see plots of land?", "Those are the places for you to plant trees.", "Let us begin! Please move to the plots of land and select one plot.", "Please choose landing the plots!" }, { "Congratulation! You fisnished landing the plot", "Next, please choose a seed" }, { "Well done, you plant a seed successfully. You can see the time to harvest on each plot of land", "You need to login regularly to water, fertilizer the plant till the time you can harvest!" },
			{ "Here is livestock area.", "You need to buy cattle in the store.", "Please take care of them, feed them and cure them if they are sick, when they are grown you can collect their product and sell them for money" }, { "You can raise feed in this lake", "After sell crop, livestock and fish you will have an amount of money in farm account", "You can transfer that money from farm account to the main account to use." } };
	}

	/**
	 * Two groups of two sentences.
	 */
	@Override
	public final String[][] getClothesIntro() {
		return new String[][] { { "Welcome to the Clothes Shop", "Please move to the salesman to try on your new clothes , do not forget to take a look at the price!" }, { "Move up and down to change clothes", "If you have enough money, you can buy a new clothes" } };
	}

	@Override
	public final String[][] getFishingIntro() {
		// The local arrays sit at indices 3 and 5 of the eight groups returned below.
		String[] sharkArea = { "Shark fishing area" };
		String[] npcHint = { "You can interact with NPC FishShop to buy those stuff" };
		return new String[][] { { "Welcome to fishing area.", "There are three seperate fishing areas include :" }, { "Anabas fishing area" }, { "Sneak-head fishing area" }, sharkArea, { "You need to buy a rood, bait and fishing ticket before going fishing" }, npcHint, { "You also interact with NPC FishShop to sell fish that you have" }, { "Let us enjoy" } };
	}

	/**
	 * A single-element array, built anew on each call.
	 */
	@Override
	public final String[] getExitHint() {
		return new String[] { "You can leave this place by following the arrow." };
	}
}
