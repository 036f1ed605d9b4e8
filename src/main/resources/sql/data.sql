-- 初始数据: 商品和员工由其他模块维护, 这里放几条, 功能 42-46 在 enabledFunction 之前是禁用的
insert into Commondity (id, name) values ('7a1e2b30-4c5d-4e6f-8a7b-0c1d2e3f', '打印纸');
insert into Commondity (id, name) values ('7a1e2b30-4c5d-4e6f-8a7b-0c1d2e40', '签字笔');
insert into Commondity (id, name) values ('7a1e2b30-4c5d-4e6f-8a7b-0c1d2e41', '文件夹');
insert into Commondity (id, name) values ('7a1e2b30-4c5d-4e6f-8a7b-0c1d2e42', '订书机');
insert into Commondity (id, name) values ('7a1e2b30-4c5d-4e6f-8a7b-0c1d2e43', '墨盒');

insert into StaffInfo (id, name) values ('3b9d4e20-1f2a-4b3c-9d4e-5f6a7b8c', '张伟');
insert into StaffInfo (id, name) values ('3b9d4e20-1f2a-4b3c-9d4e-5f6a7b8d', '李娜');
insert into StaffInfo (id, name) values ('3b9d4e20-1f2a-4b3c-9d4e-5f6a7b8e', '王强');

insert into Role (id, name, superAdmin) values ('9e8d7c6b-5a49-4382-b1a0-f9e8d7c6', '超级管理员', true);

insert into Operator (id, name, role_id) values ('5f3c2a10-9b7e-4d21-8c3f-1a2b3c4d', '管理员', '9e8d7c6b-5a49-4382-b1a0-f9e8d7c6');

insert into Function (id, name, functionIndex, moduleIndex, delStatus) values ('c4d5e6f7-0812-4a3b-9c4d-5e6f7a42', '供货商管理', 42, 12, '1');
insert into Function (id, name, functionIndex, moduleIndex, delStatus) values ('c4d5e6f7-0812-4a3b-9c4d-5e6f7a43', '仓库管理', 43, 12, '1');
insert into Function (id, name, functionIndex, moduleIndex, delStatus) values ('c4d5e6f7-0812-4a3b-9c4d-5e6f7a44', '采购管理', 44, 12, '1');
insert into Function (id, name, functionIndex, moduleIndex, delStatus) values ('c4d5e6f7-0812-4a3b-9c4d-5e6f7a45', '商品调拨', 45, 12, '1');
insert into Function (id, name, functionIndex, moduleIndex, delStatus) values ('c4d5e6f7-0812-4a3b-9c4d-5e6f7a46', '采购统计', 46, 12, '1');

insert into DepositoryInfo (id, depositoryName) values ('d56bfd94-4842-102e-80cc-00237da2', '门店');
