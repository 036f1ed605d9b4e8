-- 仓储管理的表: 表名 = PO 类名, 一个属性一列, 引用的 PO 存为 x_id
create table SupplierInfo (
	id varchar(32) primary key,
	supplyName varchar(100),
	contact varchar(50),
	address varchar(200),
	phone varchar(50),
	mobile varchar(50),
	email varchar(100),
	idNumber varchar(50)
);

create table DepositoryInfo (
	id varchar(32) primary key,
	depositoryName varchar(100),
	contact varchar(50),
	address varchar(200),
	phone varchar(50),
	mobile varchar(50),
	email varchar(100),
	idNumber varchar(50)
);

create table Commondity (
	id varchar(32) primary key,
	name varchar(100)
);

create table StaffInfo (
	id varchar(32) primary key,
	name varchar(50)
);

create table Role (
	id varchar(32) primary key,
	name varchar(50),
	superAdmin boolean
);

create table Operator (
	id varchar(32) primary key,
	name varchar(50),
	role_id varchar(32)
);

create table Function (
	id varchar(32) primary key,
	name varchar(50),
	functionIndex int,
	moduleIndex int,
	delStatus varchar(1)
);

create table RoleFunction (
	role_id varchar(32),
	function_id varchar(32),
	primary key (role_id, function_id)
);

create table DepositoryProductInfo (
	id varchar(32) primary key,
	depositoryInfo_id varchar(32),
	commondity_id varchar(32),
	commNum varchar(20)
);

create table PurchaseInfo (
	id varchar(32) primary key,
	orderNo varchar(50),
	supplier_id varchar(32),
	price decimal(14, 2),
	orderDate timestamp,
	storageDate timestamp,
	staff_id varchar(32),
	isSquare varchar(1),
	status varchar(1)
);

create table PurchaseDetail (
	id varchar(32) primary key,
	purchaseInfo_id varchar(32),
	commondity_id varchar(32),
	commPrice decimal(14, 2),
	commCount int,
	commTotal decimal(14, 2),
	depositoryInfo_id varchar(32)
);
